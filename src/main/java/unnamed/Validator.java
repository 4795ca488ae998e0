package unnamed;

/**
 An object which verifies its validity.
*/
public interface Validator
{
	/**
	 * Returns true when this object is valid.
	 */
	public boolean isValid();
}
