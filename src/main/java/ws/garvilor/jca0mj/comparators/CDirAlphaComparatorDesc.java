/*
 * Names from Z to A; folders still come first.
 */
package ws.garvilor.jca0mj.comparators;

public class CDirAlphaComparatorDesc extends CDirAlphaComparatorAsc {
	public CDirAlphaComparatorDesc() {
		super(true);
	}
}
