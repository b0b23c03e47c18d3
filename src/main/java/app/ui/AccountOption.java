/*
 * Holds one selectable option as a list position, a display name and a code string.
 */
package app.ui;

public class AccountOption {

        public      int position;
        public    String name = "";
        public    String code = "";

        public AccountOption(int position,String name,String value)
        {
            this.position = position;
            this.name = name;
            // The constructor's value argument is stored as code.
            this.code = value;

        }
    }
