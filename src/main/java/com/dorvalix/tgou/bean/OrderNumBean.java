/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.dorvalix.tgou.bean;

public class OrderNumBean {
}
