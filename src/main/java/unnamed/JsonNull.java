package unnamed;

/**
 * JSON's null as an object: it equals null and itself.
 */
public final class JsonNull
{
	public boolean equals(Object o)
	{
		return o == null || o == this;
	}
}
