/*
 * Describes a run of numbers from start toward end by a fixed step, each emitted repeats+1 times,
 * and formats any position as prefix, zero-padded number and suffix. The constructor fixes the
 * step's sign and the total size, which format and verifySamples rely on.
 */
package unnamed;

import java.math.BigInteger;

public final class NumberSequence
{
	private String prefix;
	private String suffix;
	private long start;
	private long end;
	private long step;
	private int repeats;
	private int numberLength;
	public transient int size;

	public NumberSequence(long start, long end, long step, int repeats, String prefix, String suffix, int numberLength) {
		if(step == 0)
			throw new IllegalArgumentException("Step: " + step);
		if(repeats < 0)
			throw new IllegalArgumentException("Repeats: " + repeats + ", must be >= 0");
		if(numberLength < 0)
			throw new IllegalArgumentException("Number length: " + numberLength + ", must be >= 0");

		this.prefix = prefix == null ? "" : prefix;
		this.suffix = suffix == null ? "" : suffix;
		this.start = start;
		this.end = end;
		// The step's sign is taken from the direction of start to end, so the caller's sign is
		// ignored.
		this.step = this.start > this.end ? -Math.abs(step): Math.abs(step);
		this.repeats = repeats;
		this.numberLength = numberLength;

		BigInteger bigStart = new BigInteger(String.valueOf(this.start));
		BigInteger bigEnd = new BigInteger(String.valueOf(this.end));
		BigInteger bigStep = new BigInteger(String.valueOf(this.step));
		BigInteger bigRepeats = new BigInteger(String.valueOf(this.repeats));
		// For example, start 1, end 10, step 3 gives (9+3)/3 = 4 values (1, 4, 7, 10); with
		// repeats 1, the size is 8.
		BigInteger bigSize = bigEnd.subtract(bigStart).add(bigStep).divide(bigStep)
				.multiply(bigRepeats.add(new BigInteger("1")));
		// A size above Integer.MAX_VALUE is stored as -1, which makes every format call throw.
		this.size = new BigInteger(Integer.toString(Integer.MAX_VALUE)).compareTo(bigSize) == -1 ? -1: bigSize.intValue();
	}

	public final String format(int index) {
		if(index < 0)
			throw new IndexOutOfBoundsException("Index: " + index);
		if(index >= this.size)
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);

		// Each value fills repeats+1 consecutive indexes, so with repeats 1, index 5 maps to value
		// 2, which is 7.
		String number = Long.toString(this.start + this.step * (index / (this.repeats + 1)));
		StringBuilder sb = new StringBuilder(prefix.length() +
				Math.max(this.numberLength, number.length()) + this.suffix.length());
		sb.append(this.prefix);
		for(int p = this.numberLength - number.length(); p > 0; --p) {
			sb.append('0');
		}
		sb.append(number);
		sb.append(this.suffix);
		return sb.toString();
	}

	public final boolean verifySamples(int codeType) {
		// Check up to 10 values from each end of the sequence
		int repeated = this.repeats + 1;
		int lastIndex = this.size - 1;
		// Samples at most 10 values per end, fewer when the sequence is short.
		int halfSamples = Math.min(9, lastIndex / repeated / 2);
		Barcode barcode = BarcodeFactory.create(codeType);
		String value, rightValue;
		try {
			for(int index = halfSamples * repeated; index >= 0; index -= repeated) {
				value = format(index);
				barcode.setData(value, true, false);
				rightValue = format(lastIndex - index);
				barcode.setData(rightValue, true, false);
			}
		} catch(Exception barcodeEx) {
			return false;
		}
		return true;
	}
}
