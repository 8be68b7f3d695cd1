/*
 * Static helpers that duplicate a PayOrderListFilterRequest field by field and restore one to
 * default values in place.
 */
package app.display;

import com.fk189.fkcloud.request.PayOrderListFilterRequest;

public class PayOrderFilters {
    /**
     * Returns a separate request with the same nine fields, so setters called on one afterwards do
     * not change the other.
     */
    public static PayOrderListFilterRequest copyFilter(PayOrderListFilterRequest filter) {
        PayOrderListFilterRequest that = new PayOrderListFilterRequest();

        that.setOrderStatus(filter.getOrderStatus());
        that.setId(filter.getId());
        that.setMinTime(filter.getMinTime());
        that.setMaxTime(filter.getMaxTime());
        that.setPageFlag(filter.getPageFlag());
        that.setCountPerPage(filter.getCountPerPage());
        that.setNeedPage(filter.getNeedPage());
        that.setRequestType(filter.getRequestType());
        that.setDeleteType(filter.getDeleteType());

        return that;
    }

    /**
     * Sets status 0, empty ID and time bounds, paging on with 50 per page, and request and delete
     * types 0.
     */
    public static void resetFilter(PayOrderListFilterRequest filter) {
        filter.setOrderStatus(0);
        filter.setId("");
        filter.setMinTime("");
        filter.setMaxTime("");
        filter.setPageFlag(true);
        filter.setCountPerPage(50);
        filter.setNeedPage(1);
        filter.setRequestType(0);
        filter.setDeleteType(0);
    }
}
