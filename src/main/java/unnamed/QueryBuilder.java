/*
 * Builds a JSON object string from alternating key/value entries, so {"name","Ana"} adds one pair;
 * a JsonException stops adding more.
 */
package unnamed;

public class QueryBuilder {

	public static String buildQuery(String[] entries) {
		JsonObject jsonObject = new JsonObject();

		try {
			for (int i = 0; i < entries.length; i += 2) {
				jsonObject.put(entries[i], entries[i + 1]);
			}
		} catch (JsonException ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

}
