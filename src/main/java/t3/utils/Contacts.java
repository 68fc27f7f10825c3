package t3.utils;

/**
 * The addresses at which users reach the maker's teams.
 */
public enum Contacts {
	SALES("sales@example.com");

	private final String address;

	Contacts(String address) {
		this.address = address;
	}

	/**
	 * The address as given, without a mailto: prefix.
	 */
	public String getAddress() {
		return address;
	}
}
