package stubserver;

/** Product page: details, activity info, sales volume, comments, similar products, stock, collect. */
class ProductApi {

	static void register(StubServer s) {
		// later: get_activity_info, get_commodity_detail, get_prod_sales_volume, get_prod_comment_num_avg,
		// get_commo_comments_page, get_commoditys_condition, get_prod_quantity_storage, is_collect,
		// commodity_collect, cancel_commodity_collect, member_publish_comment
	}
}
