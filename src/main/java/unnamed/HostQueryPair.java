/*
 * Holds two strings, empty by default, that buildUrl joins as host?query, so two empty fields give
 * "?".
 */
package unnamed;

public class HostQueryPair {
	public String host = "";
	public String query = "";


	public String buildUrl() {
		return new StringBuilder().append(host).append("?").append(query).toString();
	}

	@Override
	public String toString() {
		return "LanSchmePair [host=" + host + ", query=" + query + "]";
	}
}
