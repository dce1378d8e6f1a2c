// A small working replacement of the app's web service, for tests and the start command: it serves
// every path of shared/webservice.md under /webService (any host) with real logic over in-memory
// data, made afresh on each start() from seed.json on the class path.
package webservice;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class WebService {

	private static final int DAY = 86400;
	private static final double LAT = 31.2304, LNG = 121.4737;
	private static final String[] SHOP_FIELDS = { "shopId", "shopName", "brandName", "brandLogo", "styleName",
			"shopLevel", "tel", "shopAddress", "coordinateX", "coordinateY" };
	private static final String PWD_ERROR = "会员或密码错误";

	private HttpServer mServer;
	private final Random mRandom = new Random();
	private final int mNow = now();
	private final Map<Integer, String> mRegions = new HashMap<Integer, String>();
	/** Uploaded cashback order photos by their orderPhoto path. */
	private final Map<String, byte[]> mPhotos = new HashMap<String, byte[]>();
	private List<JsonObject> mMembers, mAccounts, mHistory, mAddresses, mAds;
	private final List<JsonObject> mStyles = new ArrayList<JsonObject>(), mCategories = new ArrayList<JsonObject>(),
			mMaterials = new ArrayList<JsonObject>(), mCampaigns = new ArrayList<JsonObject>(),
			mBuildings = new ArrayList<JsonObject>(), mShops = new ArrayList<JsonObject>(),
			mProducts = new ArrayList<JsonObject>(), mClearance = new ArrayList<JsonObject>(),
			mTickets = new ArrayList<JsonObject>(), mMemberTickets = new ArrayList<JsonObject>(),
			mDiscounts = new ArrayList<JsonObject>(), mCoupons = new ArrayList<JsonObject>(),
			mOrders = new ArrayList<JsonObject>(), mAlipays = new ArrayList<JsonObject>(),
			mShopCollects = new ArrayList<JsonObject>(), mProductCollects = new ArrayList<JsonObject>(),
			mQuotations = new ArrayList<JsonObject>();
	private final JsonObject mQuotation = new JsonObject();
	private JsonObject mVersion;

	public static WebService start(int port) {
		WebService service = new WebService();
		service.generate(JsonParser.parseReader(new InputStreamReader(
				WebService.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject());
		try {
			service.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		service.mServer.createContext("/", service::handle);
		service.mServer.start();
		return service;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) {
		WebService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8321);
		System.out.println("Web service at http://127.0.0.1:" + service.getPort() + "/webService");
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonElement reply;
		int code = 200;
		try {
			reply = route(new Request(exchange));
			if (reply == null) {
				code = 404;
				reply = status(1, "没有这个接口");
			}
		} catch (RuntimeException e) {
			reply = status(1, "请求有误：" + e);
		}
		byte[] body = reply.toString().getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JsonElement route(Request r) {
		String[] a = r.args;
		switch (r.name) {
		case "advertisement/listbyposition":
			return array(slice(where(mAds, "position", a[0]), r.n(1), r.n(2)));
		case "advertisement/listnewaddsV2":
			return array(where(mAds, "position", "3"));
		case "version/getVersionInfo":
			return mVersion;
		case "campaign/view":
			return orError(find(mCampaigns, "campaignId", a[0]), "活动不存在");
		case "member/login": {
			JsonObject m = find(mMembers, "telephone", a[0]);
			return m == null || !S(m, "memberPwd").equals(a[1]) ? status(1, "账号或密码错误") : member(m, false);
		}
		case "member/sendVerifyCode": {
			if (find(mMembers, "telephone", a[0]) != null) {
				return status(1, "该手机号已注册");
			}
			JsonObject m = obj("memberId", nextId(mMembers, "memberId"), "memberName", a[0], "telephone", a[0],
					"memberPwd", code(6));
			mMembers.add(m);
			mAccounts.add(obj("memberId", I(m, "memberId"), "accountBalance", 0));
			return member(m, true);
		}
		case "member/sendVerifyCodeForPwd": {
			JsonObject m = find(mMembers, "telephone", a[0]);
			return m == null ? status(1, "该手机号尚未注册") : member(m, true);
		}
		case "member/resetPwd": {
			JsonObject m = find(mMembers, "memberId", a[0]);
			if (m == null || !S(m, "memberPwd").equals(a[2])) {
				return status(1, "验证信息有误，请重新获取验证码");
			}
			m.addProperty("memberPwd", a[1]);
			return status(0, "");
		}
		case "member/listAddresses":
			return auth(a[0], a[1]) == null ? status(1, PWD_ERROR) : array(where(mAddresses, "memberId", a[0]));
		case "member/addAddress": {
			if (auth(a[0], a[1]) == null) {
				return status(1, PWD_ERROR);
			}
			JsonObject address = regions(obj("memberAddressId", nextId(mAddresses, "memberAddressId"), "memberId", r.n(0),
					"receiverName", a[2], "mobilePhone", a[8], "provinceId", r.n(3), "cityId", r.n(4), "countyId", r.n(5),
					"address", a[6], "postCode", a[7]));
			mAddresses.add(address);
			return address;
		}
		case "account/getBalanceOfMember":
			return auth(a[0], a[1]) == null ? status(1, PWD_ERROR) : find(mAccounts, "memberId", a[0]);
		case "account/listAccountHistory":
			return auth(a[0], a[1]) == null ? status(1, PWD_ERROR) : page(newest(where(mHistory, "memberId", a[0])), r.n(2), r.n(3));
		case "shop/listTopBrands": {
			List<JsonObject> shops = brands(a[0], a[1], a[2]);
			shops.sort(Comparator.comparingInt(s -> -where(mShopCollects, "shopId", S(s, "shopId")).size()));
			return page(shops, r.n(3), r.n(4));
		}
		case "shop/listAllBrands":
			return page(nearest(brands(a[0], a[1], a[2]), r.d(3), r.d(4)), r.n(5), r.n(6));
		case "building/listBuildingsByDistance":
			return page(nearest(mBuildings, r.d(0), r.d(1)), 1, mBuildings.size());
		case "building/viewBuilding": {
			JsonObject b = find(mBuildings, "buildingId", a[0]);
			return b == null ? status(1, "家具城不存在")
					: with(b, "recommendShops", array(slice(where(mShops, "buildingId", a[0]), 1, 8)));
		}
		case "shop/listShopsOfBuilding":
			return page(filter(mShops, s -> S(s, "buildingId").equals(a[0]) && is(s, "styleId", a[2])), r.n(3), r.n(4));
		case "shop/viewShop": {
			JsonObject s = find(mShops, "shopId", a[0]);
			return s == null ? status(1, "商家不存在")
					: with(s, "recommendProducts", array(slice(where(mProducts, "shopId", a[0]), 1, 6)));
		}
		case "shop/collectShop":
		case "shop/cancelCollect":
			return collect(mShopCollects, mShops, "shopId", a[0], a[1], r.name.endsWith("collectShop"));
		case "shop/listcollects":
			return page(collected(mShopCollects, mShops, "shopId", a[0]), r.n(1), r.n(2));
		case "product/listProductStyles":
			return array(mStyles);
		case "product/listCategoriesOfStyle":
			return array(filter(mCategories, c -> mProducts.stream().anyMatch(
					p -> is(p, "styleId", a[0]) && S(p, "categoryId").equals(S(c, "productCategoryId")))));
		case "product/listProductConstantsOfField":
			return array(a[0].equals("1") ? mMaterials : List.of());
		case "product/listProductsOfLeafCategoty":
			if (a.length == 7) {
				return page(nearest(products(null, a[0], a[1], a[2], null, null, null), r.d(3), r.d(4)), r.n(5), r.n(6));
			}
			// 0/{styleId}/{classifyId}/0/{priceRange}/{applicationArea}/{material}/{keyword}/{lat}/{lng}/{page}/{size}
			return page(nearest(filter(products(null, a[1], a[2], a[7], a[4], a[5], a[6]), p -> is(p, "categoryId", a[0])),
					r.d(8), r.d(9)), r.n(10), r.n(11));
		case "product/searchProducts":
			return page(products(a[0], null, null, a[1], null, null, null), r.n(2), r.n(3));
		case "product/listProductsBySearchV2": {
			Map<String, String> f = r.form;
			List<JsonObject> products = filter(products(null, f.get("styleId"), f.get("topCategoryId"), f.get("productNameLikeStr"),
					f.get("priceRange"), f.get("applicationArea"), f.get("material")), p -> is(p, "categoryId", f.get("leafCategoryId")));
			return obj("data", array(slice(products, Integer.parseInt(f.get("page")), Integer.parseInt(f.get("pageSize")))));
		}
		case "product/viewProduct": {
			JsonObject p = find(mProducts, "productId", a[0]);
			return p == null ? status(1, "商品不存在") : with(p, "shop", find(mShops, "shopId", S(p, "shopId")));
		}
		case "product/collectProduct":
		case "product/cancelCollect":
			return collect(mProductCollects, mProducts, "productId", a[0], a[1], r.name.endsWith("collectProduct"));
		case "product/listcollects":
			return page(collected(mProductCollects, mProducts, "productId", a[0]), r.n(1), r.n(2));
		case "clearence/listByType":
			return page(where(mClearance, "type", a[0]).stream().map(this::clearance).collect(Collectors.toList()), r.n(1), r.n(2));
		case "clearence/view": {
			JsonObject c = find(mClearance, "productId", a[0]);
			return c == null ? status(1, "商品不存在") : clearance(c);
		}
		case "order/addOrder": {
			JsonObject m = find(mMembers, "memberId", a[1]), c = find(mClearance, "productId", a[0]);
			return m == null || c == null ? status(1, "商品或会员不存在") : order(m, c, 1, a[2], a[7], a[3], a[4], a[5], a[6], r.n(8));
		}
		case "order/addVoucherOrder": {
			JsonObject m = auth(a[1], a[3]), c = find(mClearance, "productId", a[0]);
			return m == null || c == null ? status(1, PWD_ERROR) : order(m, c, 3, a[2], S(m, "telephone"), "", "", "", "", r.n(4));
		}
		case "order/listPurchaseOrdersOfMember":
			return page(newest(filter(mOrders, o -> S(o, "memberId").equals(a[0]) && S(o, "type").equals(a[1]))), r.n(2), r.n(3));
		case "order/listOrders":
			return page(newest(where(mOrders, "memberId", a[0])), r.n(1), r.n(2));
		case "order/viewOrder":
			return orError(find(mOrders, "purchaseOrderId", a[0]), "订单不存在");
		case "order/addPurchaseAlipayImpl": {
			JsonObject o = find(mOrders, "purchaseOrderId", a[0]);
			if (o == null || !S(o, "memberId").equals(a[2]) || I(o, "state") != 1) {
				return obj("purchaseAlipayId", 0);
			}
			return pay(o, r.n(1));
		}
		case "cashback/listCashbackTickets":
			return array7(slice(mTickets, r.n(0), r.n(1)));
		case "cashback/getCashbackTicket":
			return orError(find(mTickets, "ticketId", a[0]), "返现券不存在");
		case "cashback/addMemberCashbackTicket": {
			JsonObject m = find(mMembers, "memberId", a[0]), t = find(mTickets, "ticketId", a[2]);
			return m == null || t == null ? status(1, "返现券不存在") : claim(m, a[1], t, now());
		}
		case "cashback/listMemberCashbackTickets":
			return array7(slice(newest(where(mMemberTickets, "memberId", a[0])), r.n(1), r.n(2)));
		case "cashback/getMemberCashbackTicket":
			return orError(find(mMemberTickets, "memberTicketId", a[0]), "返现券不存在");
		case "cashback/applyCashbackV2":
		case "cashback/modifyCashbackApplyV2":
			return apply(r, r.name.endsWith("applyCashbackV2"));
		case "discount/listDiscountShops":
			return page(mDiscounts, r.n(0), r.n(1));
		case "discount/viewDiscountshop":
			return orError(find(mDiscounts, "discountId", a[0]), "优惠商家不存在");
		case "discount/viewDiscountShopPoster": {
			JsonObject d = find(mDiscounts, "discountId", a[0]);
			return d == null ? status(1, "优惠商家不存在") : obj("discountId", r.n(0), "webPosterContent", "<h2>" + S(d, "adWords")
					+ "</h2><p>" + S(d, "shopName") + "：全场" + S(d, "discount") + "。</p><p>地址：" + S(d, "shopAddress") + "</p>");
		}
		case "coupons/listCoupons":
			return page(where(mCoupons, "memberId", a[0]), r.n(1), r.n(2));
		case "quotation/getQuotationParams":
			return mQuotation;
		case "quotation/addQuotationApply": {
			if (r.form.getOrDefault("contactName", "").isEmpty() || r.form.getOrDefault("contactPhone", "").isEmpty()) {
				return status(1, "请填写联系人和电话");
			}
			JsonObject q = obj("createdTimestamp", now());
			r.form.forEach(q::addProperty);
			mQuotations.add(q);
			return status(0, "");
		}
		default:
			return null;
		}
	}

	/** The member as login answers it; with the password and a new code for the verify-code paths. */
	private JsonObject member(JsonObject m, boolean withCode) {
		JsonObject reply = m.deepCopy();
		if (withCode) {
			reply.addProperty("code", code(6));
		} else {
			reply.remove("memberPwd");
		}
		return reply;
	}

	private JsonObject auth(String memberId, String password) {
		JsonObject m = find(mMembers, "memberId", memberId);
		return m != null && S(m, "memberPwd").equals(password) ? m : null;
	}

	/** Shops of a style, a building and a material (one of their products has it); 0 = any. */
	private List<JsonObject> brands(String styleId, String buildingId, String material) {
		return filter(mShops, s -> is(s, "styleId", styleId) && is(s, "buildingId", buildingId) && (any(material)
				|| mProducts.stream().anyMatch(p -> S(p, "shopId").equals(S(s, "shopId")) && hasMaterial(p, material))));
	}

	private List<JsonObject> products(String shopId, String styleId, String categoryId, String keyword, String priceRange,
			String area, String material) {
		return filter(mProducts, p -> is(p, "shopId", shopId) && is(p, "styleId", styleId) && is(p, "categoryId", categoryId)
				&& (any(keyword) || S(p, "productName").contains(keyword)) && is(p, "priceRange", priceRange)
				&& is(p, "applicationArea", area) && (any(material) || hasMaterial(p, material)));
	}

	/** Whether the product is of the material constant with that id. */
	private boolean hasMaterial(JsonObject p, String constantId) {
		return S(p, "material").equals(S(find(mMaterials, "constantId", constantId), "constantName"));
	}

	private JsonObject collect(List<JsonObject> collects, List<JsonObject> items, String key, String id, String memberId,
			boolean add) {
		JsonObject item = find(items, key, id);
		if (item == null || find(mMembers, "memberId", memberId) == null) {
			return obj(key, 0);
		}
		boolean had = collects.removeIf(c -> S(c, "memberId").equals(memberId) && S(c, key).equals(id));
		if (add) {
			collects.add(obj("memberId", Integer.parseInt(memberId), key, Integer.parseInt(id)));
		}
		return add || had ? item : obj(key, 0);
	}

	private List<JsonObject> collected(List<JsonObject> collects, List<JsonObject> items, String key, String memberId) {
		return newest(where(collects, "memberId", memberId)).stream().map(c -> find(items, key, S(c, key)))
				.collect(Collectors.toList());
	}

	private JsonObject clearance(JsonObject c) {
		return with(c, "shop", find(mShops, "shopId", S(c, "shopId")));
	}

	/** Takes balance yuan from the member's account for the price and makes the order. */
	private JsonObject order(JsonObject m, JsonObject c, int type, String receiver, String phone, String provinceId,
			String cityId, String countyId, String address, int balance) {
		JsonObject account = find(mAccounts, "memberId", S(m, "memberId"));
		int price = I(c, "clearancePrice"), used = Math.min(balance * 100, price), former = I(account, "accountBalance");
		if (used > former) {
			return status(1, "余额不足");
		}
		if (used > 0) {
			account.addProperty("accountBalance", former - used);
			mHistory.add(obj("memberId", I(m, "memberId"), "formerBalance", former, "variation", -used,
					"reason", "订单余额支付：" + S(c, "productName"), "createdTimestamp", now()));
		}
		return makeOrder(m, c, type, receiver, phone, provinceId, cityId, countyId, address, used, used >= price, now());
	}

	/** An order of one clearance product, paid or not, and its payment record (the reply). */
	private JsonObject makeOrder(JsonObject m, JsonObject c, int type, String receiver, String phone, String provinceId,
			String cityId, String countyId, String address, int used, boolean paid, int time) {
		int price = I(c, "clearancePrice");
		JsonObject item = obj("productId", I(c, "productId"), "productName", S(c, "productName"), "voucherCode", type == 3 ? code(12) : "");
		JsonObject o = obj("purchaseOrderId", nextId(mOrders, "purchaseOrderId"), "memberId", I(m, "memberId"), "type", type,
				"shopName", S(find(mShops, "shopId", S(c, "shopId")), "shopName"), "totalAmount", price, "payedAmount", price - used,
				"state", paid ? 2 : 1, "receiverName", receiver, "telephone", phone, "province", provinceId, "city", cityId,
				"county", countyId, "receiveAddress", address, "createdTimestamp", time, "orderItems", array(List.of(item)));
		mOrders.add(o);
		String count = paid ? "boughtNum" : "orderNum";
		c.addProperty(count, I(c, count) + 1);
		return pay(o, price - used);
	}

	private JsonObject pay(JsonObject order, int amount) {
		JsonObject p = obj("purchaseAlipayId", nextId(mAlipays, "purchaseAlipayId"), "purchaseOrderId", I(order, "purchaseOrderId"),
				"memberId", I(order, "memberId"), "amount", amount, "createdTimestamp", now());
		mAlipays.add(p);
		return p;
	}

	private JsonObject claim(JsonObject m, String telephone, JsonObject t, int time) {
		JsonObject shop = find(mShops, "shopId", S(t, "shopId"));
		JsonObject mt = obj("memberTicketId", nextId(mMemberTickets, "memberTicketId"), "memberId", I(m, "memberId"),
				"telephone", telephone, "ticketId", I(t, "ticketId"), "ticketName", S(t, "ticketName"), "ticketCode", code(10),
				"shopId", I(shop, "shopId"), "shopName", S(shop, "shopName"), "tel", S(shop, "tel"), "state", 0,
				"createdTimestamp", time);
		t.addProperty("gotNum", I(t, "gotNum") + 1);
		mMemberTickets.add(mt);
		return mt;
	}

	/** Applies for the cashback of an unapplied (or refused) ticket, or modifies a pending one. */
	private JsonObject apply(Request r, boolean first) {
		JsonObject mt = find(mMemberTickets, "memberTicketId", r.form.get("memberTicketId"));
		if (mt == null || !S(mt, "memberId").equals(r.form.get("memberId"))) {
			return status(1, "返现券不存在");
		}
		int state = I(mt, "state");
		if (first ? state != 0 && state != 9 : state != 1) {
			return status(1, first ? "该返现券已申请" : "该返现券不能修改");
		}
		byte[] photo = r.files.get("orderPhoto");
		if (photo != null) {
			String path = "/cashback/" + S(mt, "memberTicketId") + "_" + now() + "_" + r.fileNames.get("orderPhoto");
			mPhotos.put(path, photo);
			mt.addProperty("orderPhoto", path);
		}
		mt.addProperty("orderNo", r.form.get("orderNo"));
		mt.addProperty("orderAmount", Integer.parseInt(r.form.get("orderAmount")));
		mt.addProperty("orderDate", Integer.parseInt(r.form.get("orderDate")));
		mt.addProperty("memberComment", r.form.get("memberComment"));
		mt.addProperty("state", 1);
		return status(0, "");
	}

	private JsonObject regions(JsonObject address) {
		address.addProperty("province", mRegions.get(I(address, "provinceId")));
		address.addProperty("city", mRegions.get(I(address, "cityId")));
		address.addProperty("county", mRegions.get(I(address, "countyId")));
		return address;
	}

	/** Makes the data: seed rows as they are, repetitive rows from the seed's names and counts. */
	private void generate(JsonObject seed) {
		for (JsonElement e : seed.getAsJsonArray("regions")) {
			mRegions.put(e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsString());
		}
		mMembers = rows(seed, "members");
		mAccounts = rows(seed, "accounts");
		mHistory = rows(seed, "history");
		for (JsonObject h : mHistory) {
			h.addProperty("createdTimestamp", mNow - I(h, "days") * DAY);
			h.remove("days");
		}
		mAddresses = rows(seed, "addresses");
		for (int i = 0; i < mAddresses.size(); i++) {
			regions(mAddresses.get(i)).addProperty("memberAddressId", i + 1);
		}
		for (JsonElement e : seed.getAsJsonArray("styles")) {
			int id = e.getAsJsonArray().get(0).getAsInt();
			mStyles.add(obj("styleId", id, "styleName", e.getAsJsonArray().get(1).getAsString(), "styleImgApp", "/style/" + id + ".png"));
		}
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			mCategories.add(obj("productCategoryId", e.getAsJsonArray().get(0).getAsInt(), "categoryName",
					e.getAsJsonArray().get(1).getAsString()));
		}
		List<String> materials = strings(seed.getAsJsonArray("materials"));
		for (int i = 0; i < materials.size(); i++) {
			mMaterials.add(obj("constantId", i + 1, "constantName", materials.get(i)));
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("quotation").entrySet()) {
			List<String> names = strings(e.getValue().getAsJsonArray());
			JsonArray constants = new JsonArray();
			for (int i = 0; i < names.size(); i++) {
				constants.add(obj("constantId", i + 1, "constantName", names.get(i)));
			}
			mQuotation.add(e.getKey(), constants);
		}
		mVersion = seed.getAsJsonObject("version");
		mAds = rows(seed, "ads");
		for (int i = 1; i <= mAds.size(); i++) {
			JsonObject ad = mAds.get(i - 1);
			ad.addProperty("advertisementId", i);
			ad.addProperty("photo", "/ad/" + i + ".jpg");
			ad.addProperty("campaignId", i);
			mCampaigns.add(obj("campaignId", i, "title", S(ad, "title"), "content", "<h2>" + S(ad, "title")
					+ "</h2><p>活动期间到店选购，享受专属优惠。</p>"));
		}
		// Buildings around the default location, 1.4 to 16.8 km away, not in id order of distance.
		JsonArray buildings = seed.getAsJsonArray("buildings");
		for (int i = 1; i <= buildings.size(); i++) {
			double km = ((i * 5) % 12 + 1) * 1.4, angle = i * 2.4;
			double lat = LAT + km / 111.32 * Math.cos(angle);
			mBuildings.add(obj("buildingId", i, "buildingName", buildings.get(i - 1).getAsJsonArray().get(0).getAsString(),
					"buildingAddress", "上海市" + buildings.get(i - 1).getAsJsonArray().get(1).getAsString(),
					"buildingPic", "/building/" + i + ".jpg", "coordinateY", round(lat),
					"coordinateX", round(LNG + km / (111.32 * Math.cos(Math.toRadians(lat))) * Math.sin(angle))));
		}
		// Shops 1-12 are in building 1, the rest spread over the other buildings.
		JsonObject counts = seed.getAsJsonObject("counts");
		List<String> brands = strings(seed.getAsJsonArray("brands"));
		for (int i = 1; i <= I(counts, "shops"); i++) {
			JsonObject b = mBuildings.get(i <= 12 ? 0 : (i - 13) % (mBuildings.size() - 1) + 1), style = mStyles.get((i - 1) % mStyles.size());
			String brand = brands.get((i - 1) % brands.size());
			mShops.add(obj("shopId", i, "shopName", brand + "（" + S(b, "buildingName") + "）", "brandName", brand,
					"brandLogo", "/brand/" + ((i - 1) % brands.size() + 1) + ".png", "shopAddress", S(b, "buildingAddress") + i + "号铺",
					"shopLevel", i % 3 + 1, "tel", "021-6" + (2000000 + i * 4321), "buildingId", I(b, "buildingId"),
					"buildingName", S(b, "buildingName"), "styleId", I(style, "styleId"), "styleName", S(style, "styleName"),
					"coordinateY", round(b.get("coordinateY").getAsDouble() + i % 5 * 0.0003),
					"coordinateX", round(b.get("coordinateX").getAsDouble() + i % 3 * 0.0003)));
		}
		// Products 1-12 are shop 1's; every style has products of every category.
		for (int i = 1; i <= I(counts, "products"); i++) {
			JsonObject style = mStyles.get((i - 1) % mStyles.size()), category = mCategories.get((i - 1) / mStyles.size() % mCategories.size());
			int material = (i - 1) % materials.size() + 1;
			String name = S(style, "styleName") + materials.get(material - 1) + S(category, "categoryName");
			mProducts.add(obj("productId", i, "productName", name, "titleImg", "/product/" + i + ".jpg",
					"shopId", i <= 12 ? 1 : (i - 13) % (mShops.size() - 1) + 2, "styleId", I(style, "styleId"),
					"styleName", S(style, "styleName"), "categoryId", I(category, "productCategoryId"), "material", materials.get(material - 1),
					"priceRange", i % 8 + 1, "applicationArea", (i - 1) % 3 + 1, "length", 1000 + i % 10 * 100,
					"width", 500 + i % 6 * 100, "height", 400 + i % 5 * 100,
					"productDescription", "<p>" + name + "，" + materials.get(material - 1) + "材质，" + S(style, "styleName") + "风格。</p>"));
		}
		// Clearance (type 1) then group-buy (type 2) products, each of a product's shop.
		for (int i = 1; i <= I(counts, "clearance"); i++) {
			JsonObject p = mProducts.get(i - 1);
			int type = i <= I(counts, "clearance") / 2 ? 1 : 2, price = 9900 + i * 1000;
			JsonObject c = obj("productId", i, "type", type, "productName", S(p, "productName") + (type == 1 ? "（尾品）" : "（团购）"),
					"subTitle", "限量50件，抢完即止", "titleImg", "/clearance/" + i + ".jpg", "shopId", I(p, "shopId"),
					"clearancePrice", price, "marketPrice", price * 2, "totalNum", 50, "orderNum", 0, "boughtNum", 0,
					"productDescription", S(p, "productDescription"));
			if (type == 2) {
				c.addProperty("groupPrice", price);
			}
			mClearance.add(c);
		}
		for (int i = 1; i <= I(counts, "tickets"); i++) {
			JsonObject s = mShops.get(i - 1);
			mTickets.add(obj("ticketId", i, "ticketName", S(s, "brandName") + "返现券", "subTitle", "购物满" + i * 1000 + "元返" + i * 100 + "元",
					"titleImg", "/cashback/" + i + ".jpg", "shopId", i, "gotNum", i * 3,
					"appDescription", "<p>凭券在" + S(s, "shopName") + "购物满" + i * 1000 + "元，上传订货单即可申请返现" + i * 100 + "元。</p>"));
		}
		JsonObject seedMember = mMembers.get(0);
		for (int i = 1; i <= I(counts, "memberTickets"); i++) {
			JsonObject mt = claim(seedMember, S(seedMember, "telephone"), mTickets.get(i - 1), mNow - (30 - i) * DAY);
			int state = new int[] { 0, 1, 2, 9 }[(i - 1) % 4];
			mt.addProperty("state", state);
			if (state > 0) {
				mt.addProperty("orderNo", "DH" + (20260000 + i));
				mt.addProperty("orderAmount", 300000 + i * 10000);
				mt.addProperty("orderDate", mNow - (20 - i) * DAY);
				mt.addProperty("memberComment", "送货及时，质量不错");
				mt.addProperty("orderPhoto", "/cashback/order" + i + ".jpg");
			}
			if (state == 2) {
				mt.addProperty("backAmount", i * 10000);
			}
		}
		for (int i = 1; i <= I(counts, "discounts"); i++) {
			JsonObject s = mShops.get(i - 1), d = obj("discountId", i, "adImg", "/discount/" + i + ".jpg",
					"adWords", S(s, "brandName") + "店庆让利", "discount", (95 - i * 3) / 10.0 + "折");
			for (String key : SHOP_FIELDS) {
				d.add(key, s.get(key));
			}
			mDiscounts.add(d);
		}
		for (int i = 1; i <= I(counts, "coupons"); i++) {
			mCoupons.add(obj("memberId", 1, "amount", (i % 3 + 1) * 10000, "fulfilAmount", (i % 3 + 1) * 100000,
					"beginTime", mNow - i * DAY, "endTime", mNow + (90 - i) * DAY));
		}
		// Orders of the seed member: odd ones clearance (type 1), even ones vouchers (type 3); every third unpaid.
		JsonObject address = mAddresses.get(0);
		for (int i = 1; i <= I(counts, "orders"); i++) {
			int type = i % 2 == 1 ? 1 : 3;
			JsonObject c = mClearance.get((i - 1) / 2 % 12 + (type == 1 ? 0 : 12));
			makeOrder(seedMember, c, type, S(address, "receiverName"), S(address, "mobilePhone"), S(address, "provinceId"),
					S(address, "cityId"), S(address, "countyId"), S(address, "address"), 0, i % 3 != 0, mNow - (30 - i) * DAY);
		}
		mShopCollects.add(obj("memberId", 1, "shopId", 1));
		mShopCollects.add(obj("memberId", 1, "shopId", 2));
		mProductCollects.add(obj("memberId", 1, "productId", 1));
		mProductCollects.add(obj("memberId", 1, "productId", 2));
	}

	// Helpers over rows (JsonObject) and replies.

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private String code(int digits) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < digits) {
			sb.append(mRandom.nextInt(10));
		}
		return sb.toString();
	}

	private static double round(double degrees) {
		return Math.round(degrees * 1e6) / 1e6;
	}

	private static List<JsonObject> rows(JsonObject seed, String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
		return list;
	}

	private static List<String> strings(JsonArray array) {
		List<String> list = new ArrayList<String>();
		array.forEach(e -> list.add(e.getAsString()));
		return list;
	}

	static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
					? new JsonPrimitive((Number) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private static JsonObject with(JsonObject o, String key, JsonElement value) {
		JsonObject copy = o.deepCopy();
		copy.add(key, value);
		return copy;
	}

	static int I(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static String S(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** 0, -99, "null" or nothing: any value. */
	private static boolean any(String value) {
		return value == null || value.isEmpty() || value.equals("0") || value.equals("-99") || value.equals("null");
	}

	private static boolean is(JsonObject o, String key, String value) {
		return any(value) || S(o, key).equals(value);
	}

	private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> test) {
		return list.stream().filter(test).collect(Collectors.toList());
	}

	private static List<JsonObject> where(List<JsonObject> list, String key, String value) {
		return filter(list, o -> S(o, key).equals(value));
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		return list.stream().filter(o -> S(o, key).equals(value)).findFirst().orElse(null);
	}

	private static int nextId(List<JsonObject> list, String key) {
		return list.stream().mapToInt(o -> I(o, key)).max().orElse(0) + 1;
	}

	private static List<JsonObject> newest(List<JsonObject> list) {
		List<JsonObject> copy = new ArrayList<JsonObject>(list);
		Collections.reverse(copy);
		return copy;
	}

	/** Nearest first from lat/lng by the haversine distance to the row's place, or its shop's. */
	private List<JsonObject> nearest(List<JsonObject> list, double lat, double lng) {
		List<JsonObject> copy = new ArrayList<JsonObject>(list);
		copy.sort(Comparator.comparingDouble(o -> {
			JsonObject at = o.has("coordinateY") ? o : find(mShops, "shopId", S(o, "shopId"));
			double dLat = Math.toRadians(at.get("coordinateY").getAsDouble() - lat);
			double dLng = Math.toRadians(at.get("coordinateX").getAsDouble() - lng);
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(at.get("coordinateY").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		}));
		return copy;
	}

	private static List<JsonObject> slice(List<JsonObject> list, int page, int size) {
		int from = Math.min(Math.max(0, (page - 1) * size), list.size());
		return list.subList(from, Math.max(from, Math.min(from + size, list.size())));
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		list.forEach(array::add);
		return array;
	}

	private static JsonObject page(List<JsonObject> list, int page, int size) {
		return obj("totalCount", list.size(), "data", array(slice(list, page, size)));
	}

	/** An array, or errorCode 7 when there is nothing more to list. */
	private static JsonElement array7(List<JsonObject> list) {
		return list.isEmpty() ? status(7, "没有更多数据了") : array(list);
	}

	private static JsonObject orError(JsonObject o, String message) {
		return o == null ? status(1, message) : o;
	}

	private static JsonObject status(int errorCode, String errorMessage) {
		return obj("errorCode", errorCode, "errorMessage", errorMessage);
	}
}
