/*
 * Text can be read directly, observed as an AsyncValue, or followed through TextListener
 * callbacks.
 */
package app.text;

import app.tasks.AsyncValue;

public interface TextProvider {
    public String getText();
    public AsyncValue<String> observeText();
    public void addListener(TextListener listener);

    public interface TextListener {
        public void onTextChanged(String textId);
    }
}
