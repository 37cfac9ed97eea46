/*
 * Base for the course tests. Before each test it passes the guide for the exam, signs in and
 * stores subject s1 in preferences. Its helpers build list rows through each list's own adapter,
 * read TextView text by resource-id name, and reach the server through the app's own request and
 * signing code.
 */
package cn.miteren.course;


import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;

import cn.miteren.AppRun;

/** 课程各测试的起点：登录的学员，选好科目 */
public abstract class CourseRun extends AppRun {

    @Before
    public void signedIn() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        sp("subjectId", "s1");
    }

    /** 列表第 pos 行（由列表自己的适配器生成）里的一个子视图 */
    protected View rowView(ListView list, int pos, String idName) {
        // A null convertView makes the adapter inflate a new row, so the view reflects current
        // data and needs no layout pass.
        View row = list.getAdapter().getView(pos, null, list);
        return row.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** RecyclerView 第 pos 行（由列表自己的适配器生成并绑定） */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(pos));
        // Binding after creating the holder for that position's view type is what fills the row;
        // an unbound holder would show only the layout's defaults.
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /** 行或界面里一个文字视图的文字 */
    protected String text(View root, String idName) {
        return String.valueOf(((TextView) root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()))).getText());
    }

    /** 以 app 的签名和登录令牌向 app 接口（apiAppUrl）发一个 GET，返回回应 */
    protected String signedRequest(String pathAndQuery) {
        try {
            // The login token is appended with '&', so pathAndQuery must already carry a '?' and a
            // query.
            okhttp3.Request r = new okhttp3.Request.Builder().url(cn.miteren.utils.UrlConfig.apiAppUrl + pathAndQuery
                    + "&key=" + cn.miteren.utils.AppUtils.buildLoginToken()).header("key", cn.miteren.utils.AppUtils.buildSignToken()).build();
            return new okhttp3.OkHttpClient().newCall(r).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** 以 app 的直接购买请求买下商品，订单经服务端自己的状态记为已支付 */
    protected void boughtOrder(String productId) {
        String body = cn.miteren.retrofit.ApiRequests.submitOrder(productId).toBlocking().first().response().body();
        server.markPaid(new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("Data").get("OrderNumber").getAsString());
    }
}
