package unnamed;

/**
 * Tests elements.
 */
public interface Matcher {
    /**
     * Tests an element.
     *
     * @param element to be tested
     * @return whether the element matches
     */
    boolean matches(ElementProperties element);
}
