package com.draletor.tecsdk;

/**
 * An immutable holder for the outcome of an SDK call. It can only be built inside this package,
 * and no field changes after construction.
 */
public class TECSDKResult {
	private boolean m_bSuccess;
	private String m_message;
	private String m_message2;
	private String m_message3;

	/*package*/ TECSDKResult(boolean bSuccess, String message, String message2, String message3) {
		m_bSuccess = bSuccess;
		m_message = message;
		m_message2 = message2;
		m_message3 = message3;
	}

	/**
	 * Returns a boolean indicating if this Result represents a successfully completed process.
	 *
	 * @return True if successful, otherwise false
	 */
	public boolean bSuccess() {
		return m_bSuccess;
	}

	/**
	 * Returns the data which describes the result. The type of information in this value varies based on the type of ResultId, and whether this Result is for success or not. Refer to the
	 * documentation for the ResultId to determine if Message should hold data under success or failure conditions.
	 *
	 * @return Information which describes the reslt
	 */
	public String getMessage() {
		return m_message;
	}

	/**
	 * Returns the additional data which describes the result. The type of information in this value varies based on the type of ResultId, and whether this Result is for success or not. Refer to
	 * the documentation for the ResultId to determine if Message2 should hold data under success or failure conditions.
	 *
	 * @return Additional information which describes the reslt
	 */
	public String getMessage2() {
		return m_message2;
	}

	/**
	 * Third message slot. Like the others, whether it holds data depends on the ResultId and on
	 * success. It may be whatever the package code passed in, including null.
	 */
	public String getMessage3() {
		return m_message3;
	}
}
