/*
 * Holds only a nested TreeNode type that adds nothing to bean.TreeNode, so code can refer to it by
 * this adapter-scoped name.
 */
package com.dorvalix.tgou.activity.adpter;

/**
 * 只为bean/SuperTreeNode的子节点类型而存在；节点即bean/TreeNode。
 */
public class TreeViewAdapter {

	public static class TreeNode extends com.dorvalix.tgou.bean.TreeNode {
	}
}
