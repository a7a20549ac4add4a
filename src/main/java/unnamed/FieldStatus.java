/*
 * Pairs a field name with an integer status that picks its list icon.
 */
package unnamed;

final class FieldStatus {
    String fieldName;
    int status;

    FieldStatus(int status, String fieldName) {
	this.status = status;
	this.fieldName = fieldName;
    }
}
