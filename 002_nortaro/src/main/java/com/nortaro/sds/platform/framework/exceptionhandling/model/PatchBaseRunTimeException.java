package com.nortaro.sds.platform.framework.exceptionhandling.model;

/**
 * All runtime exceptions that want to take advantage of the 
 * Exception Framework can subclass this class. The class is
 * the actual object wrapped by the exception framework, that 
 * contains the base exception, error code etc.  
 */

public class PatchBaseRunTimeException extends RuntimeException implements PatchBaseExceptionIntf {


	/**
	 * Unchecked counterpart of PatchBaseException. Null until set; every method checks for null
	 * first.
	 */
	private ErrorDetails errorDetails;

	/**
	 * Sets the error details for this exception.
	 * @param errorDetails The details related to this exception.
	 */
	public void setErrorDetails(ErrorDetails errorDetails) {
		this.errorDetails = errorDetails;
	}

	/**
	 * Retrieves the error details associated with this exception.
	 * @return The error details associated with this exception.
	 */
	public ErrorDetails getErrorDetails() {
		return this.errorDetails;
	}

	/**
	 * Return a textual representation of this exception.
	 * 
	 * @return a textual representation of this exception.
	 */
	public String toString() {
			// Same format as PatchBaseException, e.g. "pkg.Bar:class pkg.Bar:Disk full" when only
			// the error message is set.
			StringBuffer exceptionString = new StringBuffer(super.toString());

			if ((this.errorDetails != null) && (this.errorDetails.getErrorMessage() != null)) {
				exceptionString.append(":");
				exceptionString.append(this.getClass());
				exceptionString.append(":");
				exceptionString.append(this.errorDetails.getErrorMessage());
			}

			return exceptionString.toString();
	}

	/**
	 * Print out the stack trace for this throwable.
	 * See java.lang.Throwable for an explanation of this method.
	 */
	public void printStackTrace() {
			// print the base exception stack trace
			super.printStackTrace();

			// if the wrapped exception exists, print its stack trace
			if ((this.errorDetails != null) && (this.errorDetails.getBaseException() != null)) {

				System.err.println("Nested Exception: ");
				this.errorDetails.getBaseException().printStackTrace();
			}
	}

	/**
	 * Print out the stack trace for this throwable.
	 * See java.lang.Throwable for an explanation of this method.
	 */

	public void printStackTrace(java.io.PrintStream ps) {
		// print the base exception stack trace
		super.printStackTrace(ps);

		// if the wrapped exception exists, print its stack trace
		if ((this.errorDetails != null) && (this.errorDetails.getBaseException() != null)) {

			ps.println("Nested Exception: ");
			this.errorDetails.getBaseException().printStackTrace(ps);
		}
	}

	/**
	 * Print out the stack trace for this throwable.
	 * See java.lang.Throwable for an explanation of this method.
	 */
	public void printStackTrace(java.io.PrintWriter pw) {
		// print the base exception stack trace
		super.printStackTrace(pw);

        // if the wrapped exception exists, print its stack trace
		if ((this.errorDetails != null) && (this.errorDetails.getBaseException() != null)) {
			pw.println("Nested Exception: ");
			this.errorDetails.getBaseException().printStackTrace(pw);
		}
	}
}
