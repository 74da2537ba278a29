/*
 * Signals an unacceptable HTTP response; the message is either a default, code plus reason, or
 * free text.
 */
package norveren.http;

public class JBeesHttpException extends Exception{
	public JBeesHttpException(){
		super("http response status number is not 200");
	}
	public JBeesHttpException(int respCode , String reason){
		super(respCode + " " + reason);
	}
	public JBeesHttpException(String msg){
		super(msg);
	}
}
