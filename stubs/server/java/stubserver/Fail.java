package stubserver;

/** Thrown by a handler: the reply is the failure envelope with this message. */
public class Fail extends Exception {

	private static final long serialVersionUID = 1L;

	public Fail(String msg) {
		super(msg);
	}
}
