/*
 * Newest first; folders still stay on top.
 */
package ws.garvilor.jca0mj.comparators;

public class CDateComparatorDesc extends CDateComparatorAsc {
	public CDateComparatorDesc() {
		super(true);
	}
}
