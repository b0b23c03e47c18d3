/*
 * Holds a trimmed code and label whose equality and hash depend on the code alone, so two pairs
 * with the same code but different labels are equal.
 */
package app.ui;

public class CodeLabelPair {

    public String code = "";
    public String label = "";

    /**
     * Both arguments must be non-null, since trim() is called on each.
     */
    public CodeLabelPair(String code, String label) {
        this.code = code.trim();
        this.label = label.trim();
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        if (other == null)
        {
            return false;
        }

        // Requires the exact class, so an instance of a subclass never equals a CodeLabelPair.
        if (CodeLabelPair.class != other.getClass())
        {
            return false;
        }

        final CodeLabelPair otherObj = (CodeLabelPair)other;

        if (this.code == null)
        {
            if (otherObj.code != null)
            {
                return false;
            }
        }
        else if (!this.code.equals(otherObj.code))
        {
            return false;
        }

        return true;
    }

    /**
     * Hashes only code to match equals; a null code hashes to 31, that is 31 * 1 + 0.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((code==null)?0:code.hashCode());
        return result;
    }

}
