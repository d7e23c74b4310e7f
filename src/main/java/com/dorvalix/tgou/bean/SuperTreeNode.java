/*
 * Holds a parent of any type and a child list of TreeViewAdapter.TreeNode, which the constructor
 * creates empty.
 */
package com.dorvalix.tgou.bean;

import com.dorvalix.tgou.activity.adpter.TreeViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeNode {

	public Object parent; // 父类
	public List<TreeViewAdapter.TreeNode> childs; // 子类 

	public SuperTreeNode(){
		childs = new ArrayList<TreeViewAdapter.TreeNode>();
	}

}
