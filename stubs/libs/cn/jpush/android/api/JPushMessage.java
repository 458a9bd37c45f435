package cn.jpush.android.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Result of one alias or tag operation, identified by the sequence the caller passed. errorCode 0 is success. */
public class JPushMessage {
    private final int sequence;
    private final int errorCode;
    private final String alias;
    private final Set<String> tags;
    private final String checkTag;
    private final boolean tagCheckStateResult;

    JPushMessage(int sequence, int errorCode, String alias, Set<String> tags, String checkTag, boolean bound) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags == null ? null : Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        this.checkTag = checkTag;
        this.tagCheckStateResult = bound;
    }

    public int getSequence() { return sequence; }

    public int getErrorCode() { return errorCode; }

    /** Alias operations: the alias set, found (getAlias) or removed (deleteAlias). */
    public String getAlias() { return alias; }

    /** Tag operations: the tags passed in (set/add/delete), or all bound tags (getAllTags, cleanTags: empty). */
    public Set<String> getTags() { return tags; }

    /** checkTagBindState: the tag asked about and whether it is bound. */
    public String getCheckTag() { return checkTag; }

    public boolean getTagCheckStateResult() { return tagCheckStateResult; }

    @Override public String toString() {
        return "JPushMessage{seq=" + sequence + ", code=" + errorCode + ", alias=" + alias + ", tags=" + tags
                + (checkTag == null ? "" : ", check " + checkTag + "=" + tagCheckStateResult) + "}";
    }
}
