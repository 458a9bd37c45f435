/*
 * Request object for a paged, ordered counselor query, made of four String settings plus a Query
 * list. Each QueryBean in that list pairs a QueryKey with a list of QueryValueBean entries, and
 * each entry carries a single DicKey. No logic runs here: getters and setters store and return
 * references exactly as given.
 */
package com.cx.zhendanschool.api.bean.consult;

import java.io.Serializable;
import java.util.List;

public class PostCounselorForBCRequest implements Serializable {

    /**
     * Paging values are Strings, so numbers must be converted before setting them, e.g.
     * setPageIndex(String.valueOf(1)).
     */
    private String PageCount;
    private String PageIndex;
    private String OrderParam;
    private String Order;

    /**
     * Null until setQuery is called; getQuery hands back the stored list itself, so adding items
     * to it changes this request.
     */
    private List<QueryBean> Query;

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String PageCount) {
        this.PageCount = PageCount;
    }

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String PageIndex) {
        this.PageIndex = PageIndex;
    }

    public String getOrderParam() {
        return OrderParam;
    }

    public void setOrderParam(String OrderParam) {
        this.OrderParam = OrderParam;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String Order) {
        this.Order = Order;
    }

    public List<QueryBean> getQuery() {
        return Query;
    }

    public void setQuery(List<QueryBean> Query) {
        this.Query = Query;
    }

    public static class QueryBean {
        private String QueryKey;

        private List<QueryValueBean> QueryValue;

        public String getQueryKey() {
            return QueryKey;
        }

        public void setQueryKey(String QueryKey) {
            this.QueryKey = QueryKey;
        }

        public List<QueryValueBean> getQueryValue() {
            return QueryValue;
        }

        public void setQueryValue(List<QueryValueBean> QueryValue) {
            this.QueryValue = QueryValue;
        }

        public static class QueryValueBean {
            private String DicKey;

            /**
             * The no-arg form leaves DicKey null until setDicKey is called.
             */
            public QueryValueBean() {
            }

            public QueryValueBean(String dicKey) {
                DicKey = dicKey;
            }

            public String getDicKey() {
                return DicKey;
            }

            public void setDicKey(String DicKey) {
                this.DicKey = DicKey;
            }
        }
    }
}
