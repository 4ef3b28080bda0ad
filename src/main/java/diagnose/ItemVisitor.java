package diagnose;

/**
 * JSON 数组元素遍历器。
 *
 */
public interface ItemVisitor {

    /**
     * 处理单项内容。
     *
     * @param item 元素内容
     * @return 处理结果
     */
    public int visit(Object item);
}
