package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * A text area that highlights the tokens it is given wherever they occur in its text.
 */
final class OptionList extends JTextArea implements DocumentListener {
    private final HashMap<String, Color> options = new HashMap<>();
    /** The highlights set here; the selection has its own. */
    private final ArrayList<Object> tags = new ArrayList<>();

    OptionList() {
        super(3, 30);
        setLineWrap(true);
        getDocument().addDocumentListener(this);
    }

    /** Stops highlighting these tokens. */
    void removeOptions(String... options) {
        for (String option : options) {
            this.options.remove(option);
        }
        highlight();
    }

    /** Highlights these tokens in the colour. */
    void setOptions(Color color, String... options) {
        for (String option : options) {
            this.options.put(option, color);
        }
        highlight();
    }

    private void highlight() {
        Highlighter highlighter = getHighlighter();
        for (Object tag : tags) {
            highlighter.removeHighlight(tag);
        }
        tags.clear();
        String text = getText();
        for (Map.Entry<String, Color> option : options.entrySet()) {
            String token = option.getKey();
            Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(option.getValue());
            for (int i = text.indexOf(token); i >= 0; i = text.indexOf(token, i + token.length())) {
                try {
                    tags.add(highlighter.addHighlight(i, i + token.length(), painter));
                } catch (BadLocationException e) {
                    // the text is read just before, so every index lies in it
                }
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        highlight();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        highlight();
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
    }
}
