package app.ui;

/**
 * Plain holder of an account's name, number and nickname; only name has a getter.
 */
public class AccountInfo2
{

    public String name;
    public String number;
    public String nickname;

    public String getName()
    {
        return name;
    }
}
