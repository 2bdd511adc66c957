/**
 * Base for data tied to a DsvFrame; clone makes a shallow copy that shares the same frame.
 */
public abstract class DsvData
		implements Cloneable {

	protected final DsvFrame derFrame;

	public DsvData (DsvFrame f) {
		derFrame = f;
	}

	public Object clone () {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			DSV.programmAbbruch("clone nicht unterstützt!");
			return null;
		}
	}
}
