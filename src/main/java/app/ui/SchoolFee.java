package app.ui;

/**
 * A school payment type: the name shown and the code sent.
 */
public class SchoolFee {

    public String name;
    public String code;

    public SchoolFee(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
