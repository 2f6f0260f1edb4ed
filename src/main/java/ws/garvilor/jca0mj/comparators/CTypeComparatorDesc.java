/*
 * Extensions from Z to A; folders still come first.
 */
package ws.garvilor.jca0mj.comparators;

public class CTypeComparatorDesc extends CTypeComparatorAsc {
	public CTypeComparatorDesc() {
		super(true);
	}
}
