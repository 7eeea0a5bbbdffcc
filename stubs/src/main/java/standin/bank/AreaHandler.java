package standin.bank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The transaction codes of one business area. A subclass registers its codes in its constructor
 * with add(code, needsLogin, action) and is listed once in Handlers.
 * <p>
 * An action gets the request as a Tx and returns the reply: a Map of result fields (JSON
 * gateway: the item's "result"; net-bank: merged into {"SUCCESS":true,..}; life service and flat
 * forms: the JSON body itself) or a WapPage. It throws TxError to refuse.
 */
public abstract class AreaHandler {

	public interface Action {
		Object handle(Tx tx) throws TxError;
	}

	public static final class Code {
		public final String code;
		public final boolean needsLogin;
		public final Action action;

		Code(String code, boolean needsLogin, Action action) {
			this.code = code;
			this.needsLogin = needsLogin;
			this.action = action;
		}
	}

	/**
	 * The content of a data file or page the app GETs by its path, computed from the bank's data
	 * and the request's fields (ccbParam opened) when it is fetched.
	 */
	public interface FileAction {
		/** the text, or for an image its PNG bytes */
		Object content(BankData data, Map<String, String> fields);
	}

	private final List<Code> codes = new ArrayList<Code>();

	/** the area's state for one bank (a BankData), made the first time it is asked for */
	protected static <T> T state(Map<BankData, T> states, BankData bank, Supplier<T> make) {
		synchronized (states) {
			T state = states.get(bank);
			if (state == null) {
				state = make.get();
				states.put(bank, state);
			}
			return state;
		}
	}

	private final Map<String, FileAction> files = new LinkedHashMap<String, FileAction>();

	protected final void add(String code, boolean needsLogin, Action action) {
		codes.add(new Code(code, needsLogin, action));
	}

	/**
	 * the action, its refusals answered as the life servlet's error page, the form in which the
	 * client reads them on its tran pages (TranSender, CommonHandler): an HTML page naming the
	 * code, whose text, the message in its title and again in its body, the client shows the first
	 * half of
	 */
	protected static Action refusedAsPage(Action action) {
		return tx -> {
			try {
				return action.handle(tx);
			} catch (TxError e) {
				String message = WapPage.escape(e.getMessage());
				return "<html><head><title>" + message + "</title></head><body><input type=\"hidden\" name=\"errCode\" value=\""
						+ WapPage.escape(e.code) + "\"/>" + message + "</body></html>";
			}
		};
	}

	public List<Code> codes() {
		return Collections.unmodifiableList(codes);
	}

	/** a data file the app fetches by its path (a GET without a transaction code) */
	protected final void file(String path, FileAction action) {
		files.put(path, action);
	}

	public Map<String, FileAction> files() {
		return Collections.unmodifiableMap(files);
	}
}
