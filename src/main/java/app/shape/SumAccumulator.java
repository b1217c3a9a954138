/*
 * A filter that adds each numeric item to total and counts it. Type 1 is added as is and type 6
 * after truncation to int; other types are rejected and not counted.
 */
package app.shape;

public final class SumAccumulator implements CandidateFilter {

	/**
	 * Reused for every extraction.
	 */
	public final CellValue2 cursor = new CellValue2();

	public double total;

	public int count;

	@Override
	public final boolean matches(ItemSequence items, int i) {
		final CellValue2 c = items.extractRange(i, cursor).unwrapValue();
		switch (c.valueType) {
			case 1: {
				total += (double) c.value;
				break;
			}
			case 6: {
				total += (double) (int) c.value;
				break;
			}
			default:
				return false;

		}

		++count;
		return true;
	}
}
