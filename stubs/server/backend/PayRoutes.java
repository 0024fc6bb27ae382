// Stands in for the backend's watch-membership routes: membership state per child, payment orders, membership update after payment.
package backend;

import static backend.BackendServer.ok;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Row;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * A child's membership lives on its row: watchUntil (millis, absent = never a member) and watchvip ("1" VIP, "0" normal).
 * Orders (table watchOrders: childId, price, rechargeType, tradeNo, state) are made by mobile/watch/pay; the app's own
 * updateChildPrice after the billing SDK's success confirms the child's latest unpaid order of that price.
 */
public class PayRoutes {
	static final long DAY = 24L * 3600 * 1000;
	/** The plans: price -> VIP, each for a year. */
	static final String PRICE_NORMAL = "30", PRICE_VIP = "300";

	public static void add(BackendServer s) {
		s.on("parent/child/findWatchDate", PayRoutes::watchDate);
		s.on("mobile/watch/pay", PayRoutes::pay);
		s.on("parent/child/updateChildPrice", PayRoutes::updatePrice);
	}

	static Row child(Req r) {
		Row c = r.store.children.get(r.need("childId"));
		if (c == null)
			throw new Fail("没有这个孩子");
		return c;
	}

	// childId => results {watchDate: days left ("" never a member), watchvip}
	static Object watchDate(Req r) {
		Row c = child(r);
		if (c.s("watchUntil").isEmpty())
			return ok(new Row().set("watchDate", "").set("watchvip", ""));
		long left = Long.parseLong(c.s("watchUntil")) - System.currentTimeMillis();
		return ok(new Row().set("watchDate", String.valueOf(left <= 0 ? 0 : (left + DAY - 1) / DAY)).set("watchvip", c.s("watchvip")));
	}

	// rechargeType ("1" WeChat, "alipay"), price, childId => results {wxpay{...}} or {alipay{...}}
	static Object pay(Req r) {
		Row c = child(r);
		String price = r.need("price");
		if (!price.equals(PRICE_NORMAL) && !price.equals(PRICE_VIP))
			throw new Fail("价格不正确");
		String type = r.need("rechargeType");
		Row order = r.store.table("watchOrders").add(new Row().set("childId", c.id()).set("price", price).set("rechargeType", type).set("state", "unpaid"));
		String tradeNo = "WO" + order.id();
		order.set("tradeNo", tradeNo);
		String subject = price.equals(PRICE_VIP) ? "VIP会员一年" : "普通会员一年";
		if (type.equals("1")) {
			Row wx = new Row().set("appid", "wxkidscare").set("noncestr", md5(tradeNo + "nonce").substring(0, 16)).set("package", "Sign=WXPay")
					.set("partnerid", "kidscare").set("prepayid", tradeNo).set("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.set("sign", md5(wx.toString()));
			return ok(new Row().set("wxpay", wx));
		}
		if (!type.equals("alipay"))
			throw new Fail("不支持的支付方式");
		Row ali = new Row().set("partner", "kidscare").set("seller_id", "pay@kidscare.example").set("out_trade_no", tradeNo)
				.set("subject", subject).set("body", subject).set("total_fee", price)
				.set("notify_url", "http://app.kidscare.example/child/app/mobile/watch/notify").set("service", "mobile.securitypay.pay")
				.set("payment_type", "1").set("_input_charset", "utf-8").set("it_b_pay", "30m");
		ali.set("sign", md5(ali.toString())).set("sign_type", "RSA");
		return ok(new Row().set("alipay", ali));
	}

	// classId, price, childId: confirms the child's latest unpaid order of that price and adds a year
	static Object updatePrice(Req r) {
		Row c = child(r);
		String price = r.need("price");
		List<Row> orders = r.store.table("watchOrders").where("childId", c.id());
		Row order = null;
		for (Row o : orders) {
			if (o.s("price").equals(price) && o.s("state").equals("unpaid"))
				order = o;
		}
		if (order == null)
			throw new Fail("没有待确认的订单");
		order.set("state", "paid");
		long now = System.currentTimeMillis();
		long until = c.s("watchUntil").isEmpty() ? now : Math.max(now, Long.parseLong(c.s("watchUntil")));
		boolean vipActive = "1".equals(c.s("watchvip")) && until > now;
		c.set("watchUntil", String.valueOf(until + 365 * DAY)).set("watchvip", price.equals(PRICE_VIP) || vipActive ? "1" : "0");
		return ok("");
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
