package unnamed;

/**
 * A JSON array value; JsonObject writes it with its own toString.
 */
public final class JsonArray
{
}
