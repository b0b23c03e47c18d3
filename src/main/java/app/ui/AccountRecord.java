/*
 * Holds an account's name, number and nickname; the constructor takes a type and a code but stores
 * neither.
 */
package app.ui;

public class AccountRecord
{

    public String name;
    public String number;
    public String nickname;

    public AccountRecord(String name, String type, String number, String code, String nickname)
    {
        this.name = name;
        this.number = number;
        this.nickname = nickname;
    }
}
