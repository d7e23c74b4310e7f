package com.dorvalix.tgou.bean;

/**
 * 首页商品 productQueryResult[]: the same keys as CommodityListBean
 */
public class HomeProductQueryResults extends CommodityListBean {
}
