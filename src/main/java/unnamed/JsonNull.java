package unnamed;

/**
 * JSON's null as an object: it equals null and itself, and prints as null.
 */
public final class JsonNull
{
	public boolean equals(Object o)
	{
		return o == null || o == this;
	}

	public int hashCode()
	{
		return 0;
	}

	public String toString()
	{
		return "null";
	}
}
