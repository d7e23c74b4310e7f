/*
 * Empty Serializable class with no fields or methods of its own.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

public class CommoditysEverydayRecommandBean implements Serializable {
}
