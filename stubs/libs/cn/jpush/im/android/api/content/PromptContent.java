/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/** Replaces the body of a retracted message; the text says who retracted it. */
public class PromptContent extends MessageContent {
    private final String promptText;

    public PromptContent(String promptText) { this.promptText = promptText; }

    public String getPromptText() { return promptText; }

    @Override public ContentType getContentType() { return ContentType.prompt; }
}
