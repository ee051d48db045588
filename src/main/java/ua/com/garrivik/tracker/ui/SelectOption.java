package ua.com.garrivik.tracker.ui;

import ua.com.garrivik.tracker.i18n.Resources;

/**
 * A dropdown choice. Templates read the label through getLabel(), since the field-aware
 * introspector would prefer a public field.
 */
public class SelectOption {

    /**
     * Its label is looked up on each read, so it follows the current thread's locale.
     */
    public static final SelectOption NONE_OPTION = new SelectOption("", null) {
        public String getLabel() {
            return Resources.getText("selectOption.none");
        }
    };

    public final String value;

    private final String label;

    public SelectOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public SelectOption(int value, String label) {
        this(String.valueOf(value), label);
    }

    public String getLabel() {
        return label;
    }
}
