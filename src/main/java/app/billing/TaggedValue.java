/*
 * Mutable text holder with a kind tag; only kind 2 has its own string form, the text in angle
 * brackets, printed as <null> when the text is unset.
 */
package app.billing;

public final class TaggedValue {

    public final int kind;

    public String text;

    public TaggedValue(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        String text;
        switch (this.kind) {
            case 2:
                StringBuilder sb = new StringBuilder();
                sb.append("<");
                String str = this.text;
                if (str == null) {
                    text = "null";
                } else {
                    text = str;
                }
                sb.append(text);
                sb.append(">");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Always uses kind 2, so toString wraps the text, e.g. "abc" prints as <abc>.
     */
    public TaggedValue(String obj) {
        this.kind = 2;
        this.text = obj;
    }
}
