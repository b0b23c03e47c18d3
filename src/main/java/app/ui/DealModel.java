/*
 * Models a list entry of one of two kinds: type 1 is filled by the long constructor, and type 2
 * comes from the no-argument constructor, which leaves every other field at its default.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

public class DealModel {

    public String destination;
    public int type;
    public String name, reference, code, label, detail, extra;
    public ArrayList<String> options = new ArrayList<>();

    public DealModel(String type, String userPhoneNumber, String mnoName, String ownerPhone, String messageBody,
              String data, String destCode, String destName, String imageUri, String amount, double receivedTimestamp) {
        name = type;
        destination = ownerPhone;
        reference = messageBody;
        code = destCode;
        label = destName;
        detail = imageUri;
        extra = amount;
        // data is split on a literal '*', so "a*b*c" gives the options [a, b, c]. Trailing empty
        // parts are dropped by split, and a null data throws.
        String parameter = "\\*";
        String units[] = data.split(parameter);
        options = new ArrayList<>(Arrays.asList(units));
        this.type = 1;
    }

    public int getType() {
        return type;
    }

    public String getDestination() {
        return destination;

    }

    public DealModel() {
        type = 2;
    }
}
