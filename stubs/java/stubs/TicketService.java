// The methods of the ticket-server stand-in (see TicketServer): each returns the XML text that the real service puts
// in <MethodResult>, computed from the data file and from the accounts, orders, seats sold and balances held here.
package stubs;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Element;

class TicketService {

	/**
	 * One order; amounts in yuan, points in tenths of a yuan (as VipPointValid). payStatus "0": awaiting payment, which
	 * the app is told as its 1 (支付中); "1": the bank is to bill the card; "2": paid.
	 */
	static class Order {
		String no, date, vipId, sysNo, voyNo, departDate, departTime, staeNo, staNo, staName, staeName, mobile, idCard;
		String payStatus = "0", tickStatus = "4", type = "", p3d = "", pan = "";
		int qty, pointJ, pointZ;
		double price, realPay, left = -1; // left: what remains to pay once a way to pay was chosen
		List<String> ePwds = new ArrayList<String>();

		double amount() {
			return Math.round(price * qty * 100) / 100.0;
		}
	}

	private final Element data;
	private final List<Element> accounts;
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, Integer> sold = new HashMap<String, Integer>();
	private final Random random = new Random();
	private int orderSeq, tnSeq;

	TicketService(Element data) {
		this.data = data;
		this.accounts = kids(first(data, "accounts"), "account");
	}

	synchronized String call(boolean train, String method, Map<String, String> p) {
		if (train) {
			switch (method) {
			case "GetTrainLine": return getTrainLine(p);
			case "GetLineByTrainNo": return getLineByTrainNo(p);
			case "GetLineDetail": return getLineDetail(p);
			case "GetTrainStation": return getTrainStation(p);
			default: return null;
			}
		}
		switch (method) {
		case "UserLogin": return userLogin(p);
		case "UserReg": return userReg(p);
		case "UserFindPwd": return userFindPwd(p);
		case "UserChangePwd": return userChangePwd(p);
		case "UserChangeInfo": return userChangeInfo(p);
		case "GetStartCity": return getStartCity();
		case "GetStartStation": return getStartStation(p);
		case "Get_Destination_StaeList": return getDestinationStaeList(p);
		case "Get_Voyage_List": return getVoyageList(p);
		case "GetFreeTickList": return getFreeTickList(p);
		case "SaleOrderAdd": return saleOrderAdd(p);
		case "GetStaP3d": return getStaP3d(p);
		case "GetOrderInfo": return getOrderInfo(p);
		case "GetOrderList": return getOrderList(p);
		case "GetHelpList": return texts("help");
		case "GetPreferentialList": return texts("preferential");
		case "GetTelBankList": return getTelBankList();
		case "GetLineList": return getLineList(p);
		case "OrderContinuePay": return orderContinuePay(p);
		case "GetUPMPPayID": return getUPMPPayID(p);
		case "MobilePayResult": return mobilePayResult(p);
		case "TelTicketOrder": return telTicketOrder(p);
		default: return null;
		}
	}

	// ---- members

	private String userLogin(Map<String, String> p) {
		String name = v(p, "username");
		List<Element> found = new ArrayList<Element>();
		for (Element a : accounts) {
			if (name.equals(a.getAttribute("1".equals(v(p, "usernametype")) ? "mobile" : "loginId"))) {
				found.add(a);
			}
		}
		if (found.isEmpty()) {
			return ds(status("Table1", "1", "用户不存在"));
		}
		if (found.size() > 1) {
			StringBuilder rows = new StringBuilder();
			for (Element a : found) {
				rows.append(row("Table", "Vip_LoginID", a.getAttribute("loginId")));
			}
			return ds(status("Table1", "2", "该手机号码有多个用户名，请选择一个登录") + rows);
		}
		Element a = found.get(0);
		if (!tokenOk(v(p, "password"), a.getAttribute("password"))) {
			return ds(status("Table1", "1", "密码错误"));
		}
		return ds(status("Table1", "0", "登录成功") + row("UserInfo", "VipId", a.getAttribute("vipId"),
				"VipLoginID", a.getAttribute("loginId"), "VipMobile", a.getAttribute("mobile"),
				"VipPointValid", a.getAttribute("point"), "VipName", a.getAttribute("name"), "VipSex", a.getAttribute("sex"),
				"VipBirthday", a.getAttribute("birthday"), "VipIdcard", a.getAttribute("idCard"),
				"VipCity", a.getAttribute("city"), "VipZipcode", a.getAttribute("zip"),
				"VipAddress", a.getAttribute("address"), "VipMail", a.getAttribute("mail")));
	}

	private String userReg(Map<String, String> p) {
		String name = v(p, "username");
		String pwd = uncrest(v(p, "password"));
		if (name.isEmpty() || pwd == null || pwd.isEmpty()) {
			return ds(status("Table1", "1", "用户名或密码不正确"));
		}
		if (account(name) != null) {
			return ds(status("Table1", "1", "用户名已存在"));
		}
		int vipId = 0;
		for (Element a : accounts) {
			vipId = Math.max(vipId, Integer.parseInt(a.getAttribute("vipId")));
		}
		Element a = data.getOwnerDocument().createElement("account");
		a.setAttribute("vipId", String.valueOf(vipId + 1));
		a.setAttribute("loginId", name);
		a.setAttribute("password", pwd);
		a.setAttribute("mobile", v(p, "cus_mobile"));
		a.setAttribute("idCard", v(p, "id_card"));
		a.setAttribute("point", "0");
		accounts.add(a);
		return ds(status("Table1", "0", "注册成功"));
	}

	private String userFindPwd(Map<String, String> p) {
		Element a = account(v(p, "username"));
		if (a == null || !a.getAttribute("mobile").equals(v(p, "cus_mobile"))) {
			return ds(row("Table1", "msg", "") + status("Table2", "1", "用户名与手机号码不符"));
		}
		String pwd = String.format("%06d", random.nextInt(1000000));
		a.setAttribute("password", pwd);
		// no SMS can go out: the new password is written to the log
		System.out.println("[ticket-server] UserFindPwd: new password of " + a.getAttribute("loginId") + " (mobile "
				+ a.getAttribute("mobile") + "): " + pwd);
		return ds(row("Table1", "msg", "新密码已发送到您的手机，请注意查收短信") + status("Table2", "0", ""));
	}

	private String userChangePwd(Map<String, String> p) {
		Element a = account(v(p, "username"));
		String old = uncrest(v(p, "password"));
		String pwd = uncrest(v(p, "newpassword"));
		if (a == null || !a.getAttribute("password").equals(old)) {
			return ds(status("Table1", "1", "原密码错误"));
		}
		if (pwd == null || pwd.isEmpty()) {
			return ds(status("Table1", "1", "新密码不正确"));
		}
		a.setAttribute("password", pwd);
		return ds(status("Table1", "0", "密码修改成功"));
	}

	private String userChangeInfo(Map<String, String> p) {
		Element a = user(p);
		if (a == null) {
			return ds(status("Table1", "1", "用户名或密码错误"));
		}
		a.setAttribute("mobile", v(p, "cus_mobile"));
		a.setAttribute("idCard", v(p, "idCard"));
		a.setAttribute("name", v(p, "VIPName"));
		a.setAttribute("sex", v(p, "VIPSex"));
		a.setAttribute("birthday", v(p, "VIPBrithday"));
		a.setAttribute("city", v(p, "VIPCity"));
		a.setAttribute("zip", v(p, "VIPZipCode"));
		a.setAttribute("address", v(p, "VIPAddress"));
		a.setAttribute("mail", v(p, "VIPMail"));
		return ds(status("Table1", "0", "修改成功"));
	}

	// ---- bus: areas, stations, voyages

	private String getStartCity() {
		StringBuilder rows = new StringBuilder();
		for (Element area : kids(first(data, "bus"), "area")) {
			rows.append(row("Table", "Area_No", area.getAttribute("no"), "Area_Name", area.getAttribute("name"),
					"Area_PY", area.getAttribute("py"), "Province_Name", area.getAttribute("province"),
					"Province_No", area.getAttribute("provinceNo"), "Province_Py", area.getAttribute("provincePy")));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	private String getStartStation(Map<String, String> p) {
		Element area = area(v(p, "Area_No"));
		if (area == null) {
			return ds(status("Table1", "1", "没有该城市的车站"));
		}
		StringBuilder rows = new StringBuilder();
		for (Element s : kids(area, "station")) {
			rows.append(row("Table", "Sta_No", s.getAttribute("no"), "Sta_Name", s.getAttribute("name"),
					"Sta_Name_PY", s.getAttribute("py")));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	private String getDestinationStaeList(Map<String, String> p) {
		Element area = area(v(p, "vArea_No_From"));
		if (area == null) {
			return ds(status("Table1", "1", "没有该城市的到达地点"));
		}
		StringBuilder rows = new StringBuilder();
		for (Element d : kids(area, "dest")) {
			rows.append(row("Table", "Sta_No", d.getAttribute("no"), "Stae_Name", d.getAttribute("name"),
					"Stae_Name_PY", d.getAttribute("py"), "PY_First", d.getAttribute("first")));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	private String getVoyageList(Map<String, String> p) {
		Element area = area(v(p, "vArea_No_From"));
		if (area == null) {
			return ds(row("Table1", "Start_City", "") + status("Table2", "1", "没有该出发城市"));
		}
		String date = v(p, "vDepart_Date");
		String beg = v(p, "vDepart_Time_Beg"), end = v(p, "vDepart_Time_End");
		String sta = v(p, "vSta_No"), key = v(p, "vStae_Keyword").toUpperCase();
		StringBuilder rows = new StringBuilder();
		if (onSale(date)) {
			for (Element s : kids(area, "station")) {
				if (!sta.isEmpty() && !sta.equals("%") && !sta.equals(s.getAttribute("no"))) {
					continue;
				}
				for (Element voy : kids(s, "voyage")) {
					Element d = dest(voy);
					String time = voy.getAttribute("time");
					if (!within(time, beg, end) || !(d.getAttribute("name").contains(key)
							|| d.getAttribute("py").contains(key) || d.getAttribute("first").contains(key))) {
						continue;
					}
					rows.append(row("Table", "Voy_Depart_Date", date, "Voy_Depart_Time", time,
							"Voyn_Arrival_Time", voy.getAttribute("arrive"), "Sta_No", s.getAttribute("no"),
							"Sta_Name", s.getAttribute("name"), "Stae_No", d.getAttribute("no"), "Stae_Name", d.getAttribute("name"),
							"Voyn_Price", voy.getAttribute("price"), "Voyn_Distance", voy.getAttribute("distance"),
							"Voy_Status", seatsLeft(voy, date) > 0 ? "1" : "3", "Voy_No", voy.getAttribute("no"),
							"Sys_No", s.getAttribute("sys")));
				}
			}
		}
		return ds(row("Table1", "Start_City", area.getAttribute("name")) + status("Table2", "0", "") + rows);
	}

	private String getFreeTickList(Map<String, String> p) {
		String date = v(p, "vVoy_Depart_Date");
		Element voy = voyage(v(p, "vSys_No"), v(p, "vVoy_No"), v(p, "vStae_No"));
		if (voy == null || !onSale(date) || !voy.getAttribute("time").equals(v(p, "Voy_Depart_Time"))) {
			return ds(status("Table1", "1", "没有该班次"));
		}
		Element s = (Element) voy.getParentNode();
		Element d = dest(voy);
		return ds(status("Table1", "0", "") + row("Table", "Voy_Free_Qty", String.valueOf(seatsLeft(voy, date)),
				"Max_tick_Qty", s.getAttribute("maxQty"), "Fee_Rate", s.getAttribute("feeRate"),
				"Sale_Price_Off", s.getAttribute("priceOff"), "Voy_Depart_Date", date,
				"Voy_Depart_Time", voy.getAttribute("time"), "Voyn_Arrival_Time", voy.getAttribute("arrive"),
				"Sta_No", s.getAttribute("no"), "Sta_name", s.getAttribute("name"), "Stae_No", d.getAttribute("no"),
				"Stae_Name", d.getAttribute("name"), "Voyn_Price", voy.getAttribute("price"),
				"Voyn_Distance", voy.getAttribute("distance"), "Voy_No", voy.getAttribute("no"), "Sys_No", s.getAttribute("sys")));
	}

	private String saleOrderAdd(Map<String, String> p) {
		Element a = byAttr("vipId", v(p, "VipId"));
		if (a == null) {
			return ds(status("Table2", "1", "请先登录"));
		}
		Object o = sell(p, a);
		if (o instanceof String) {
			return ds(status("Table2", "1", (String) o));
		}
		return ds(row("Table1", "Ord_No", ((Order) o).no) + status("Table2", "0", "下单成功"));
	}

	/** Checks voyage, price and seats, takes the seats and makes the order; or says why not. */
	private Object sell(Map<String, String> p, Element a) {
		String date = v(p, "Voy_Depart_Date");
		Element voy = voyage(v(p, "Sys_No"), v(p, "Voy_No"), v(p, "Stae_No"));
		if (voy == null || !onSale(date) || !voy.getAttribute("time").equals(v(p, "Voy_Depart_Time"))) {
			return "没有该班次";
		}
		double price = Double.parseDouble(voy.getAttribute("price"));
		if (!(Math.abs(toDouble(v(p, "Voyn_Price")) - price) < 0.005)) {
			return "票价已变更";
		}
		Element s = (Element) voy.getParentNode();
		int qty = (int) toDouble(v(p, "Ord_Ticket_Qty"));
		if (qty < 1 || qty > Integer.parseInt(s.getAttribute("maxQty"))) {
			return "购票张数不正确";
		}
		if (qty > seatsLeft(voy, date)) {
			return "车站余票不足";
		}
		sold.merge(date + "|" + s.getAttribute("sys") + "|" + voy.getAttribute("no"), qty, Integer::sum);
		Order o = new Order();
		o.no = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++orderSeq);
		o.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		o.vipId = a.getAttribute("vipId");
		o.sysNo = s.getAttribute("sys");
		o.voyNo = voy.getAttribute("no");
		o.departDate = date;
		o.departTime = voy.getAttribute("time");
		o.staNo = s.getAttribute("no");
		o.staName = s.getAttribute("name");
		o.staeNo = dest(voy).getAttribute("no");
		o.staeName = dest(voy).getAttribute("name");
		o.qty = qty;
		o.price = price;
		o.mobile = v(p, "VipMobile");
		o.idCard = v(p, "VipIdcard");
		orders.put(o.no, o);
		return o;
	}

	private String getStaP3d(Map<String, String> p) {
		Element s = null;
		for (Element area : kids(first(data, "bus"), "area")) {
			for (Element st : kids(area, "station")) {
				if (st.getAttribute("no").equals(v(p, "sta_No"))) {
					s = st;
				}
			}
		}
		if (s == null) {
			return ds(status("Table1", "1", "没有该车站"));
		}
		StringBuilder rows = new StringBuilder();
		for (Element c : kids(s, "p3d")) {
			rows.append(row("Table", "P3d_No", c.getAttribute("no"), "P3d_Model", c.getAttribute("model"),
					"OpenOrClose", c.getAttribute("open")));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	// ---- orders

	private String getOrderInfo(Map<String, String> p) {
		Element a = user(p);
		if (a == null) {
			return ds(status("Table1", "1", "用户名或密码错误"));
		}
		Order o = orders.get(v(p, "Ord_NO"));
		if (o == null || !o.vipId.equals(a.getAttribute("vipId"))) {
			return ds(status("Table1", "1", "订单不存在"));
		}
		// one row per ticket, each with its own e-password once paid
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < o.qty; i++) {
			rows.append(row("Table", "Ord_No", o.no, "Pay_Amt", money(o.amount()), "Real_Pay_Amt", money(o.realPay),
					"Vip_Point_J", String.valueOf(o.pointJ), "Vip_Point_Z", String.valueOf(o.pointZ), "Ord_Type", o.type,
					"Ord_Date", o.date, "Ord_Ticket_Qty", String.valueOf(o.qty), "Sta_Name", o.staName,
					"Stae_Name", o.staeName, "Voy_Depart_Date", o.departDate, "Voy_Depart_Time", o.departTime,
					"Voyn_Price", money(o.price), "Pay_Status", o.payStatus.equals("0") ? "1" : o.payStatus, "Tick_Status", o.tickStatus,
					"Cus_ID_Card", o.idCard, "Cus_Mobile", o.mobile, "Tick_ePwd", o.ePwds.isEmpty() ? "" : o.ePwds.get(i)));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	private String getOrderList(Map<String, String> p) {
		Element a = user(p);
		if (a == null) {
			return ds(status("Table1", "1", "用户名或密码错误"));
		}
		String begin = day(v(p, "orderDateBegin")), end = day(v(p, "orderDateEnd"));
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders.values()) {
			String d = o.date.substring(0, 10);
			if (o.vipId.equals(a.getAttribute("vipId")) && (begin == null || d.compareTo(begin) >= 0)
					&& (end == null || d.compareTo(end) <= 0)) {
				mine.add(0, o); // newest first
			}
		}
		int size = 10, page = Math.max(1, (int) toDouble(v(p, "pageIndex")));
		StringBuilder rows = new StringBuilder();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			Order o = mine.get(i);
			rows.append(row("Table", "Ord_No", o.no, "Sta_Name", o.staName, "Stae_Name", o.staeName,
					"Voy_Depart_Date", o.departDate, "Voy_Depart_Time", o.departTime, "Ord_Date", o.date,
					"Ticket_Prt_Status", o.payStatus.equals("2") ? "1" : "0"));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	// ---- payment

	private String orderContinuePay(Map<String, String> p) {
		Order o = orders.get(v(p, "ord_No"));
		if (o == null) {
			return ds(status("Table2", "1", "订单不存在"));
		}
		if (!o.payStatus.equals("0")) {
			return ds(status("Table2", "1", "订单已支付或正在支付"));
		}
		// the channel is checked before the balance is taken; it is not needed when the balance pays it all
		Element c = p3d(o, v(p, "P3d_No"));
		if ((c == null || !c.getAttribute("open").equals("1")) && Math.round(toDouble(v(p, "point"))) < Math.round(o.amount() * 10)) {
			return ds(status("Table2", "1", "该支付方式暂不可用"));
		}
		String err = usePoints(o, v(p, "point"));
		if (err != null) {
			return ds(status("Table2", "1", err));
		}
		o.p3d = v(p, "P3d_No");
		return ds(row("Table1", "payAmt", money(o.left)) + status("Table2", "0", ""));
	}

	/** Spends that much of the account's balance on the order (giving back what an earlier try held). */
	private String usePoints(Order o, String point) {
		Element a = byAttr("vipId", o.vipId);
		double d = point.isEmpty() ? 0 : toDouble(point);
		if (!(d >= 0)) {
			return "使用的余额不正确";
		}
		int use = (int) Math.round(d);
		int balance = Integer.parseInt(a.getAttribute("point")) + o.pointJ;
		if (use > balance) {
			return "账户余额不足";
		}
		if (use > Math.round(o.amount() * 10)) {
			return "使用的余额超过订单金额";
		}
		a.setAttribute("point", String.valueOf(balance - use));
		o.pointJ = use;
		o.left = Math.round((o.amount() - use / 10.0) * 100) / 100.0;
		return null;
	}

	private String getUPMPPayID(Map<String, String> p) {
		Element a = user(p);
		Order o = orders.get(v(p, "Ord_NO"));
		if (a == null || o == null || !o.vipId.equals(a.getAttribute("vipId"))) {
			return ds(status("Table1", "1", "订单不存在"));
		}
		if (!o.payStatus.equals("0") || !(o.left > 0)) {
			return ds(status("Table1", "1", "订单无需支付"));
		}
		String tn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%07d", ++tnSeq);
		return ds(status("Table1", "0", "") + row("UPMP", "tn", tn));
	}

	private String mobilePayResult(Map<String, String> p) {
		Order o = orders.get(v(p, "ord_No"));
		if (o == null) {
			return ds(status("Table1", "1", "订单不存在"));
		}
		if (o.payStatus.equals("0") && o.left >= 0) {
			// the balance covered it, or the channel has paid what was left
			Element c = p3d(o, o.p3d);
			o.type = o.left > 0 && c != null ? c.getAttribute("name") : "余额支付";
			o.realPay = o.left;
			o.pointZ = (int) o.realPay; // one point for each yuan paid
			Element a = byAttr("vipId", o.vipId);
			a.setAttribute("point", String.valueOf(Integer.parseInt(a.getAttribute("point")) + o.pointZ));
			for (int i = 0; i < o.qty; i++) {
				o.ePwds.add(String.format("%06d", random.nextInt(1000000)));
			}
			o.payStatus = "2";
			o.tickStatus = "2";
		} else if (!o.payStatus.equals("2")) {
			return ds(status("Table1", "1", "订单未支付"));
		}
		String sms = "您已成功订购" + o.departDate + " " + o.departTime + " " + o.staName + "至" + o.staeName + "车票" + o.qty
				+ "张，订单号" + o.no + "，电子密码：" + String.join("、", o.ePwds) + "，请凭电子密码和身份证到车站取票。";
		return ds(status("Table1", "0", "支付成功") + row("Table", "Cus_Mobile", o.mobile, "vip_id", o.vipId, "Sms_Content", sms));
	}

	private String telTicketOrder(Map<String, String> p) {
		Element a = user(p);
		if (a == null) {
			return ds(status("Table1", "1", "用户名或密码错误"));
		}
		// the account's unpaid order of this voyage, or a new one
		Order o = null;
		for (Order x : orders.values()) {
			if (x.vipId.equals(a.getAttribute("vipId")) && x.payStatus.equals("0") && x.sysNo.equals(v(p, "Sys_No"))
					&& x.voyNo.equals(v(p, "Voy_No")) && x.departDate.equals(v(p, "Voy_Depart_Date"))
					&& x.staeNo.equals(v(p, "Stae_No")) && String.valueOf(x.qty).equals(v(p, "Ord_Ticket_Qty"))) {
				o = x;
			}
		}
		if (o == null) {
			Map<String, String> sale = new HashMap<String, String>(p);
			sale.put("VipMobile", a.getAttribute("mobile"));
			sale.put("VipIdcard", a.getAttribute("idCard"));
			Object made = sell(sale, a);
			if (made instanceof String) {
				return ds(status("Table1", "1", (String) made));
			}
			o = (Order) made;
		}
		String err = usePoints(o, v(p, "point_j"));
		if (err != null) {
			return ds(status("Table1", "1", err));
		}
		// the bank calls the card holder and bills the card: that call never comes here, so it stays 支付中
		o.pan = v(p, "pan");
		o.type = "电话银行支付";
		o.payStatus = "1";
		o.tickStatus = "1";
		System.out.println("[ticket-server] TelTicketOrder: order " + o.no + ", card " + o.pan + ", " + money(o.left) + " yuan to bill");
		return ds(status("Table1", "0", "订单已提交，银行将来电确认支付"));
	}

	// ---- texts, banks, car fares

	private String texts(String name) {
		StringBuilder rows = new StringBuilder();
		for (Element item : kids(first(data, name), "item")) {
			rows.append(row("data", "id", item.getAttribute("id"), "title", item.getAttribute("title"),
					"content", item.getTextContent()));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	private String getTelBankList() {
		StringBuilder rows = new StringBuilder();
		for (Element b : kids(first(data, "banks"), "bank")) {
			rows.append(row("data", "bankname", b.getAttribute("name"), "city", b.getAttribute("city")));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	private String getLineList(Map<String, String> p) {
		String from = v(p, "starCity"), to = v(p, "endCity");
		StringBuilder rows = new StringBuilder();
		for (Element l : kids(first(data, "fares"), "line")) {
			if (l.getAttribute("from").equals(from) && l.getAttribute("to").equals(to)) {
				rows.append(row("Table", "LineID", l.getAttribute("id"), "LineName", l.getAttribute("name"),
						"starCity", from, "endCity", to, "starStation", l.getAttribute("fromStation"),
						"endStation", l.getAttribute("toStation"), "starTime", l.getAttribute("time"),
						"Mileage", l.getAttribute("mileage"), "Price", l.getAttribute("price"), "Tel", l.getAttribute("tel")));
			}
		}
		if (rows.length() == 0) {
			return ds(status("Table1", "1", "没有找到" + from + "到" + to + "的线路"));
		}
		return ds(status("Table1", "0", "") + rows);
	}

	// ---- trains (TicketService.asmx): result_code and result at the root

	private String getTrainLine(Map<String, String> p) {
		String from = v(p, "startName"), to = v(p, "destName");
		StringBuilder items = new StringBuilder();
		for (Element t : kids(first(data, "trains"), "train")) {
			List<Element> stops = kids(t, "stop");
			int i = stop(stops, from), j = stop(stops, to);
			if (i < 0 || j <= i || !t.getAttribute("code").startsWith(v(p, "trainType"))
					|| !within(stops.get(i).getAttribute("start"), v(p, "startTime"), v(p, "endTime"))
					|| !within(stops.get(j).getAttribute("arrive"), v(p, "arriveStartTime"), v(p, "arriveEndTime"))) {
				continue;
			}
			items.append("<item>").append(trainItem(t, stops, i, j)).append("<start_name>").append(TicketServer.esc(from))
					.append("</start_name><dest_name>").append(TicketServer.esc(to)).append("</dest_name><voy_day>")
					.append(TicketServer.esc(v(p, "voy_day"))).append("</voy_day></item>");
		}
		if (items.length() == 0) {
			return "<root><result_code>1</result_code><result>没有找到从" + TicketServer.esc(from) + "到"
					+ TicketServer.esc(to) + "的车次</result></root>";
		}
		return "<root><result_code>0</result_code><result>" + items + "</result></root>";
	}

	private String getLineByTrainNo(Map<String, String> p) {
		Element t = train(v(p, "trainNo"));
		if (t == null) {
			return "<root><msg><result_code>1</result_code><result>没有找到该车次</result></msg></root>";
		}
		List<Element> stops = kids(t, "stop");
		return "<root><msg><result_code>0</result_code><result><item>" + trainItem(t, stops, 0, stops.size() - 1)
				+ "</item></result></msg></root>";
	}

	/** The fields of a train between stops i and j that both list replies carry. */
	private String trainItem(Element t, List<Element> stops, int i, int j) {
		Element a = stops.get(i), b = stops.get(j);
		return "<train_code>" + t.getAttribute("code") + "</train_code><train_type>" + TicketServer.esc(t.getAttribute("type"))
				+ "</train_type><start_time>" + a.getAttribute("start") + "</start_time><arrive_time>" + b.getAttribute("arrive")
				+ "</arrive_time><begin_end>" + TicketServer.esc(stops.get(0).getAttribute("name") + "-"
				+ stops.get(stops.size() - 1).getAttribute("name")) + "</begin_end><distance>"
				+ (Integer.parseInt(b.getAttribute("miles")) - Integer.parseInt(a.getAttribute("miles")))
				+ "</distance><distance_time>" + duration(a.getAttribute("start"), b.getAttribute("arrive"))
				+ "</distance_time><train_price>" + String.format("%.1f", Double.parseDouble(b.getAttribute("price"))
				- Double.parseDouble(a.getAttribute("price"))) + "</train_price>";
	}

	private String getLineDetail(Map<String, String> p) {
		Element t = train(v(p, "trainNo"));
		if (t == null) {
			return "<root><result_code>1</result_code><result>没有找到该车次</result></root>";
		}
		List<Element> stops = kids(t, "stop");
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < stops.size(); i++) {
			Element s = stops.get(i);
			String arrive = s.getAttribute("arrive"), start = s.getAttribute("start");
			items.append("<item><train_index>").append(String.format("%02d", i + 1)).append("</train_index><station_name>")
					.append(TicketServer.esc(s.getAttribute("name"))).append("</station_name><arrive_time>")
					.append(arrive.isEmpty() ? "----" : arrive).append("</arrive_time><start_time>")
					.append(start.isEmpty() ? "----" : start).append("</start_time><stay_time>")
					.append(arrive.isEmpty() || start.isEmpty() ? "----" : minutes(arrive, start) + "分")
					.append("</stay_time><train_miles>").append(s.getAttribute("miles")).append("</train_miles><price>")
					.append(s.getAttribute("price")).append("</price></item>");
		}
		StringBuilder contacts = new StringBuilder();
		for (Element c : kids(t, "contact")) {
			contacts.append("<item name=\"").append(TicketServer.esc(c.getAttribute("name"))).append("\" phone=\"")
					.append(TicketServer.esc(c.getAttribute("phone"))).append("\"/>");
		}
		return "<root><result_code>0</result_code><train_fromto>" + TicketServer.esc(stops.get(0).getAttribute("name") + "-"
				+ stops.get(stops.size() - 1).getAttribute("name")) + "</train_fromto><result>" + items + "</result><contact>"
				+ contacts + "</contact></root>";
	}

	private String getTrainStation(Map<String, String> p) {
		// the validate key: a digit, then md5(shared secret + day of month + that digit)
		if (!tokenOk(v(p, "validateKey"), System.getProperty("ticket.train_key", "YOUR_SHARED_SECRET"))) {
			return "<root><result_code>1</result_code><result>校验码错误</result></root>";
		}
		return "<root><result_code>0</result_code><result></result><result_version>"
				+ first(data, "trains").getAttribute("stationVersion")
				+ "</result_version><updateFileSize>0</updateFileSize><updateFileURL></updateFileURL></root>";
	}

	// ---- lookups

	private Element account(String loginId) {
		return byAttr("loginId", loginId);
	}

	private Element byAttr(String name, String value) {
		for (Element a : accounts) {
			if (a.getAttribute(name).equals(value)) {
				return a;
			}
		}
		return null;
	}

	/** The account named by username whose password the token (digits + md5(password + day + digits)) matches. */
	private Element user(Map<String, String> p) {
		Element a = account(v(p, "username"));
		return a != null && tokenOk(v(p, "password"), a.getAttribute("password")) ? a : null;
	}

	private Element area(String no) {
		for (Element area : kids(first(data, "bus"), "area")) {
			if (area.getAttribute("no").equals(no)) {
				return area;
			}
		}
		return null;
	}

	private Element voyage(String sysNo, String voyNo, String staeNo) {
		for (Element area : kids(first(data, "bus"), "area")) {
			for (Element s : kids(area, "station")) {
				for (Element voy : kids(s, "voyage")) {
					if (s.getAttribute("sys").equals(sysNo) && voy.getAttribute("no").equals(voyNo)
							&& voy.getAttribute("dest").equals(staeNo)) {
						return voy;
					}
				}
			}
		}
		return null;
	}

	private Element dest(Element voy) {
		for (Element d : kids((Element) voy.getParentNode().getParentNode(), "dest")) {
			if (d.getAttribute("no").equals(voy.getAttribute("dest"))) {
				return d;
			}
		}
		throw new IllegalStateException("no destination " + voy.getAttribute("dest"));
	}

	private Element p3d(Order o, String no) {
		for (Element area : kids(first(data, "bus"), "area")) {
			for (Element s : kids(area, "station")) {
				for (Element c : kids(s, "p3d")) {
					if (s.getAttribute("no").equals(o.staNo) && c.getAttribute("no").equals(no)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	private int seatsLeft(Element voy, String date) {
		Integer n = sold.get(date + "|" + ((Element) voy.getParentNode()).getAttribute("sys") + "|" + voy.getAttribute("no"));
		return Integer.parseInt(voy.getAttribute("seats")) - (n == null ? 0 : n);
	}

	/** Tickets are sold from today for presaleDays days. */
	private boolean onSale(String date) {
		try {
			LocalDate d = LocalDate.parse(date);
			LocalDate today = LocalDate.now();
			int days = Integer.parseInt(first(data, "bus").getAttribute("presaleDays"));
			return !d.isBefore(today) && d.isBefore(today.plusDays(days));
		} catch (Exception e) {
			return false;
		}
	}

	private Element train(String code) {
		for (Element t : kids(first(data, "trains"), "train")) {
			if (t.getAttribute("code").equalsIgnoreCase(code)) {
				return t;
			}
		}
		return null;
	}

	private static int stop(List<Element> stops, String name) {
		for (int i = 0; i < stops.size(); i++) {
			if (stops.get(i).getAttribute("name").equals(name)) {
				return i;
			}
		}
		return -1;
	}

	// ---- helpers

	private static String v(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null ? "" : s.trim();
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	/** A date as yyyy-MM-dd, read leniently (2027-05-00 is 2027-04-30); null when it is no date. */
	private static String day(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Date d = f.parse(s);
			return f.format(d);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean within(String time, String from, String to) {
		return (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.compareTo(to) <= 0);
	}

	private static int minutes(String from, String to) {
		int m = Integer.parseInt(to.substring(0, 2)) * 60 + Integer.parseInt(to.substring(3))
				- Integer.parseInt(from.substring(0, 2)) * 60 - Integer.parseInt(from.substring(3));
		return m < 0 ? m + 24 * 60 : m;
	}

	private static String duration(String from, String to) {
		int m = minutes(from, to);
		return m / 60 + "小时" + m % 60 + "分";
	}

	/** Checks a token made as digits + md5(secret + day of month + digits), for today or a day either side. */
	private static boolean tokenOk(String token, String secret) {
		if (token.length() <= 32) {
			return false;
		}
		String n = token.substring(0, token.length() - 32), hash = token.substring(token.length() - 32);
		for (int d = -1; d <= 1; d++) {
			if (md5(secret + LocalDate.now().plusDays(d).getDayOfMonth() + n).equals(hash)) {
				return true;
			}
		}
		return false;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Undoes the app's Utils.crest: the length sits at 16, eleven swaps, then two hex digits per character. */
	private static String uncrest(String s) {
		try {
			int n = Integer.parseInt(s.substring(16, 18));
			StringBuilder sb = new StringBuilder(s.substring(0, 16) + s.substring(18));
			int[][] swaps = {{0, 4}, {1, 8}, {2, 10}, {3, 24}, {5, 6}, {7, 14}, {9, 18}, {11, 29}, {12, 31}, {13, 22}, {15, 18}};
			for (int i = swaps.length - 1; i >= 0; i--) {
				char c = sb.charAt(swaps[i][0]);
				sb.setCharAt(swaps[i][0], sb.charAt(swaps[i][1]));
				sb.setCharAt(swaps[i][1], c);
			}
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < n; i++) {
				out.append((char) Integer.parseInt(sb.substring(2 * i, 2 * i + 2), 16));
			}
			return out.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static Element first(Element parent, String name) {
		return kids(parent, name).get(0);
	}

	private static List<Element> kids(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Element e = TicketServer.firstElement(parent); e != null; e = TicketServer.nextElement(e)) {
			if (e.getTagName().equals(name)) {
				list.add(e);
			}
		}
		return list;
	}

	private static String ds(String tables) {
		return "<NewDataSet>" + tables + "</NewDataSet>";
	}

	private static String status(String table, String code, String message) {
		return row(table, "errcode", code, "errmessage", message);
	}

	/** One element holding name/value pairs as child elements. */
	private static String row(String table, String... pairs) {
		StringBuilder sb = new StringBuilder("<" + table + ">");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(TicketServer.esc(pairs[i + 1])).append("</").append(pairs[i])
					.append('>');
		}
		return sb.append("</").append(table).append('>').toString();
	}
}
