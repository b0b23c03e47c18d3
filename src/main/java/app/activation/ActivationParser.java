/*
 * Splits a message on dots. parseActivation returns the last space-separated word of the second
 * piece as the code, and parseName returns the text after the last colon of the first piece.
 */
package app.activation;

public class ActivationParser {

    public static ActivationInfo parseActivation(String msg)
    {
        String []steps=msg.split("\\.");
        // A message with nothing after its first dot throws ArrayIndexOutOfBoundsException here.
        String step2= steps[1];
        String []parts=step2.split(" ");
        String accountNo=parts[parts.length-1].trim();

        String logMessage = ">>>>>>>>>>>>action --> activation code " + accountNo;

        ActivationInfo info =new ActivationInfo(accountNo, "KCBPACTVPREMessage.intent.MAIN");

        return info;
    }

    public static String parseName(String msg)
    {
        String []steps=msg.split("\\.");
        String step2= steps[0];

        String []parts=step2.split(":");
        return parts[parts.length-1].trim();

    }
}
