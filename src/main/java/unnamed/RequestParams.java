/*
 * A list of query parameters kept in insertion order, usable wherever a List<Param> is expected.
 */
package unnamed;

import java.util.ArrayList;

public class RequestParams extends ArrayList<Param> {
	public RequestParams() {
		super();
	}

	public RequestParams(int size) {
		super(size);
	}

	public void addParam(String key, String value) {
		add(new Param(key, value));
	}
}
