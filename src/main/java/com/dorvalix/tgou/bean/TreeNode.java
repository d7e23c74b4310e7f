/*
 * Holds a parent of any type and a child list, which the constructor creates empty.
 */
package com.dorvalix.tgou.bean;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

	public Object parent; // 父类
	public List<Object> childs; // 子类 

	public TreeNode(){
		childs = new ArrayList<Object>();
	}

}
