/*
 * Checks ActivationParser on a sample activation message: the reference is read from the second
 * sentence and the customer name from the first.
 */
package app.activation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActivationParserTest {

    @Test
    public void readsTheCodeFromTheSecondSentenceAndTheNameFromTheFirst() {
        String sms = "Dear customer: Jane Doe. Your activation reference is 482913. Thank you";
        assertEquals("482913", ActivationParser.parseActivation(sms).code);
        assertEquals("Jane Doe", ActivationParser.parseName(sms));
    }

    /**
     * For such input callers get the array index exception itself, not a null or empty result.
     */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void aMessageWithoutASentenceBreakIsRefused() {
        ActivationParser.parseActivation("no sentence break here");
    }
}
