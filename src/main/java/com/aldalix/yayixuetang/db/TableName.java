/*
 * Table-name constants; the search-history name is shared by DBHelper's schema and DBManager's
 * queries.
 */
package com.aldalix.yayixuetang.db;

public class TableName {
    public static final String T_LOGIN_HISTORY = "t_login_history";
    public static final String T_SEARCH_HISTORY = "t_search_history";
}
