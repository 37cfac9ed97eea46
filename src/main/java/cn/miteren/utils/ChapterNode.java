/*
 * Represents one row of a chapter tree for TreeNode-based lists. It stores its own id and its
 * parent's id as strings and decides parent/child links by comparing them. It also holds a display
 * name, a count, an unlock way, progress text, a row data object and drawing flags. Many TreeNode
 * accessors map onto the same few fields: getKey and getTag return id, and getContent, getData,
 * getObjectB and getObjectC all return data.
 */
package cn.miteren.utils;

/**
 * 章节/课程树的节点：data 为该行的数据对象，level 为层级（0 根），
 * upLine/groupLine 控制上连线和分组线，last/parentLast 表示本节点及其上级是否同级最后一个。
 */
public class ChapterNode extends TreeNode<String> {

    private String id;
    private String parentId;
    private String name;
    /**
     * count and unlockWay stay untyped; getCount and getIntC read them as ints only when they hold
     * a Number.
     */
    private Object count;
    private Object unlockWay;
    private String progressText;
    private Object data;
    private int level;
    private boolean upLine;
    /**
     * True by default, so only the constructors that take a groupLine argument can turn the group
     * line off.
     */
    private boolean groupLine = true;
    private boolean old;
    private boolean last;
    private boolean parentLast;
    private boolean expanded;
    private boolean checked;
    private boolean visible = true;

    /**
     * String.valueOf turns a null id or parentId into the text "null", so such a node still links
     * to a node whose id is "null".
     */
    private ChapterNode(Object id, Object parentId, Object data) {
        this.id = String.valueOf(id);
        this.parentId = String.valueOf(parentId);
        this.data = data;
    }

    public ChapterNode(Object id, Object parentId, Object data, int level) {
        this(id, parentId, data);
        this.level = level;
    }

    /**
     * last is copied into parentLast as well; the seven-argument constructor sets them separately.
     */
    public ChapterNode(Object id, Object parentId, Object data, int level, boolean last) {
        this(id, parentId, data, level);
        this.last = last;
        this.parentLast = last;
    }

    public ChapterNode(Object id, Object parentId, Object data, int level, boolean old, boolean parentLast, boolean last) {
        this(id, parentId, data, level);
        // old is what isShowingPrevious reports and setShowingPrevious changes.
        this.old = old;
        this.parentLast = parentLast;
        this.last = last;
    }

    public ChapterNode(Object id, Object parentId, Object data, boolean upLine) {
        this(id, parentId, data);
        this.upLine = upLine;
    }

    public ChapterNode(Object id, Object parentId, Object data, boolean upLine, boolean groupLine) {
        this(id, parentId, data, upLine);
        this.groupLine = groupLine;
    }

    public ChapterNode(Object id, Object parentId, String name, Object count, Object unlockWay, String progressText,
                       boolean upLine, Object data) {
        this(id, parentId, data, upLine);
        this.name = name;
        this.count = count;
        this.unlockWay = unlockWay;
        this.progressText = progressText;
    }

    public ChapterNode(Object id, Object parentId, String name, Object count, Object unlockWay, String progressText,
                       boolean upLine, boolean groupLine, Object data) {
        // Delegates to the eight-argument form, which sets upLine and data through the
        // four-argument constructor, then overrides groupLine.
        this(id, parentId, name, count, unlockWay, progressText, upLine, data);
        this.groupLine = groupLine;
    }

    @Override
    public boolean isChildOf(TreeNode parent) {
        // A node is a child when its parentId equals the other node's id; a null argument gives
        // false rather than an exception.
        return parent != null && parentId.equals(parent.getId());
    }

    @Override
    public boolean isParentOf(TreeNode child) {
        return child != null && id.equals(child.getParentId());
    }

    @Override
    public Integer getCount() {
        // A count of Integer 12 or Long 12L gives 12, while the string "12" or null gives 0.
        return count instanceof Number ? ((Number) count).intValue() : 0;
    }

    @Override
    public Integer getTotal() {
        return getCount();
    }

    @Override
    public Integer getProgress() {
        // Fixed at 0 for every node, while getTotal mirrors getCount.
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public String getKey() {
        return id;
    }

    @Override
    public String getParentKey() {
        return parentId;
    }

    /**
     * 替换数据对象
     */
    @Override
    public void setValue(Object value) {
        // Replaces data, not name, so getValue still returns the old name.
        this.data = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setExpanded(boolean flag) {
        expanded = flag;
    }

    @Override
    public void setChecked(boolean flag) {
        checked = flag;
    }

    @Override
    public void setVisible(boolean flag) {
        visible = flag;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isBranch() {
        // Branch status comes from the inherited hasNoChildren, not from level.
        return !hasNoChildren();
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public Object getTag() {
        return id;
    }

    @Override
    public Object getExtra() {
        return progressText;
    }

    @Override
    public Object getContent() {
        return data;
    }

    @Override
    public int getType() {
        // Reports the tree level; constructors without a level argument leave it at 0.
        return level;
    }

    public Object getData() {
        return data;
    }

    public Object getObjectB() {
        return data;
    }

    public Object getObjectC() {
        return data;
    }

    public int getLevel() {
        return level;
    }

    /**
     * getValueA and getValueB return parentId and id, in that order.
     */
    public Object getValueA() {
        return parentId;
    }

    public Object getValueB() {
        return id;
    }

    /**
     * 解锁方式
     */
    public int getIntC() {
        return unlockWay instanceof Number ? ((Number) unlockWay).intValue() : 0;
    }

    /**
     * 进度文字，形如 "已做/总数"；没有时为题目数
     */
    public Object getProgressText() {
        // With progressText "3/10" that text is returned; with null or "" the raw count, e.g.
        // Integer 10, is returned instead, typed as Object.
        return progressText == null || progressText.isEmpty() ? count : progressText;
    }

    public boolean isFlagA() {
        return upLine;
    }

    public boolean hasUpLine() {
        return upLine;
    }

    public boolean hasGroupLine() {
        return groupLine;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isParentLast() {
        return parentLast;
    }

    public boolean isShowingPrevious() {
        return old;
    }

    public void setShowingPrevious(boolean flag) {
        old = flag;
    }
}
