/*
 * Turns a request event into a SOAP 1.1 call and wraps the reply in a matching response event.
 * callWebService first maps the event type to a remote method name. executeAction then builds the
 * call from the request's key/value properties, sends it to one of two endpoints chosen by the
 * static isTrain flag and returns the result as text, or null on failure. buildRspEvent creates
 * the response class for the same event type and has it parse that text. All members are static
 * and the constructor is private, so the class is never instantiated. Extending WsEvent makes the
 * WS_ type constants usable unqualified in the case labels.
 */
package com.bravelin.app.http;

import com.bravelin.app.modal.RequestEvt;
import com.bravelin.app.modal.ResponseEvt;
import com.bravelin.app.modal.RspFindNameByMobileEvt;
import com.bravelin.app.modal.RspFindUserPwdEvt;
import com.bravelin.app.modal.RspGetCityVersionEvt;
import com.bravelin.app.modal.RspGetDestStationEvt;
import com.bravelin.app.modal.RspGetDestStationWithKeyEvt;
import com.bravelin.app.modal.RspGetFreeTickListEvt;
import com.bravelin.app.modal.RspGetHelpListEvt;
import com.bravelin.app.modal.RspGetLineByNoEvt;
import com.bravelin.app.modal.RspGetLineDetailEvt;
import com.bravelin.app.modal.RspGetLineListEvt;
import com.bravelin.app.modal.RspGetOrderInfoEvt;
import com.bravelin.app.modal.RspGetOrderListEvt;
import com.bravelin.app.modal.RspGetPreferentialListEvt;
import com.bravelin.app.modal.RspGetRegCodeEvt;
import com.bravelin.app.modal.RspGetStartCityEvt;
import com.bravelin.app.modal.RspGetStartStationEvt;
import com.bravelin.app.modal.RspGetStationEvt;
import com.bravelin.app.modal.RspGetTelBankListEvt;
import com.bravelin.app.modal.RspGetTrainLineEvt;
import com.bravelin.app.modal.RspGetTrainStationEvt;
import com.bravelin.app.modal.RspGetVoyageListEvt;
import com.bravelin.app.modal.RspOrderContinuePayEvt;
import com.bravelin.app.modal.RspPointOrderEvt;
import com.bravelin.app.modal.RspSaleOrderAddEvt;
import com.bravelin.app.modal.RspTelRechargeEvt;
import com.bravelin.app.modal.RspTelTicketOrder;
import com.bravelin.app.modal.RspUserChangeInfo;
import com.bravelin.app.modal.RspUserChangePwdEvt;
import com.bravelin.app.modal.RspUserLoginEvt;
import com.bravelin.app.modal.RspUserRegisterEvt;
import com.bravelin.app.modal.RsqGetStaP3dEvt;
import com.bravelin.app.modal.RsqGetUPMPPayIDEvt;
import com.bravelin.app.modal.RsqGetVersionEvt;
import com.bravelin.app.modal.RsqMobilePayResultEvt;
import com.bravelin.app.modal.WsEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebserviceFacade extends WsEvent {

    /**
     * Prefix shared by every request element and every SOAPAction header.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Both endpoints are read from system properties once, when the class loads, and fall back to
     * the literal defaults when those properties are unset.
     */
    public static final String URL = System.getProperty("webservice.url", "http://api.busticket.example/CallService.asmx");
    private static final String TRAIN_URL = System.getProperty("webservice.train_url", "http://203.0.113.10:9001/TicketService.asmx");
    public static final String DownLoad_URL = "http://www.busticket.example/downloads/TicketsPro.apk";
    public static final String Notify_URL = "http://www.busticket.example/order/AlipayMobileNotify.aspx";
    /**
     * Static and unsynchronized, this flag is read each time executeAction runs, so it picks the
     * endpoint for every request that is in flight at that moment, whichever thread set it.
     */
    public static boolean isTrain = false;
    private WebserviceFacade(int evtType) {
        super(evtType);
    }

    /**
     * Returns null only for an event type with no case below. For any listed type it always
     * returns a response event, even when the network call failed.
     */
    public static ResponseEvt callWebService(RequestEvt reqEvt) {
        ResponseEvt rspEvent = null;
        String methodName = null;
        // Each case maps an event type to the remote method name, and the same types have a
        // matching case in buildRspEvent.
        switch (reqEvt.getEvtType()) {
            case WS_USER_LOGIN:
                methodName = "UserLogin";
                break;
            case WS_USER_REG:
                methodName = "UserReg";
                break;
            case WS_User_Find_Pwd:
                methodName = "UserFindPwd";
                break;
            case WS_GET_START_CITY:
                methodName = "GetStartCity";
                break;
            case WS_GET_START_STATION:
                methodName = "GetStartStation";
                break;
            case WS_GET_DESTINATION_STAE_LIST:
                methodName = "Get_Destination_StaeList";
                break;
            case WS_GET_DESTINATION_STAE_LIST_WithKey:
                methodName = "Get_Destination_StaeListWithKey";
                break;
            case WS_GET_VOYAGE_LIST:
                methodName = "Get_Voyage_List";
                break;
            case WS_GET_FREE_TICK_LIST:
                methodName = "GetFreeTickList";
                break;
            case WS_GET_CITY_VERSION:
                methodName = "GetCityVersion";
                break;
            case WS_POINT_ORDER:
                methodName = "Get_PointOrder";
                break;
            case WS_USER_CHANGE_INFO:
                methodName = "UserChangeInfo";
                break;
            case WS_USER_CHANGE_PWD:
                methodName = "UserChangePwd";
                break;
            case WS_GET_HELP_LIST:
                methodName = "GetHelpList";
                break;
            case WS_GET_PREFERENTIAL_LIST:
                methodName = "GetPreferentialList";
                break;
            case WS_TEL_RECHARGE:
                methodName = "TelRecharge";
                break;
            case WS_GET_LINE_LIST:
                methodName = "GetLineList";
                break;
            case WS_GET_ORDER_INFO:
                methodName = "GetOrderInfo";
                break;
            case WS_GET_ORDER_LIST:
                methodName = "GetOrderList";
                break;
            case WS_TEL_BANK_LIST:
                methodName = "GetTelBankList";
                break;
            case WS_TelTicketOrder:
                methodName = "TelTicketOrder";
                break;
            case WS_GET_REQ_CODE_EVT:
                methodName = "SendValidCode";
                break;
            case WS_TRAIN_GET_LINE:
                methodName = "GetLine";
                break;
            case WS_TRAIN_GET_LINE_BY_TRAINNO:
                methodName = "GetLineByTrainNo";
                break;
            case WS_TRAIN_GET_LINE_DETAIL:
                methodName = "GetLineDetail";
                break;
            case WS_GET_USER_NAME_BY_MOBILE:
                methodName = "GetUserNameByMobile";
                break;
            case WS_TRAIN_GET_STATION:
                methodName = "GetStation";
                break;
            case WS_TRAIN_GET_TRAIN_LINE:
                methodName = "GetTrainLine";
                break;
            case WS_TRAIN_GET_TRAIN_STATION:
                methodName = "GetTrainStation";
                break;
            case WS_SALE_ORDER_ADD:
                methodName = "SaleOrderAdd";
                break;
            case WS_GET_STA_P3D:
                methodName = "GetStaP3d";
                break;
            case WS_ORDER_CONTINUE_PAY:
                methodName = "OrderContinuePay";
                break;
            case WS_MOBILE_PAY_RESULT:
                methodName = "MobilePayResult";
                break;
            case WS_GET_UPMP_PAY_ID:
                methodName = "GetUPMPPayID";
                break;
            case WS_GET_VERSION:
                methodName = "GetVersion";
                break;
        }

        if (methodName != null) {
            // For WS_USER_LOGIN, the action becomes NAMESPACE followed by "UserLogin".
            String soapAction = NAMESPACE + methodName;
            String response = executeAction(methodName,
                    soapAction, reqEvt.getProperties());
            if (response != null) {
                rspEvent = buildRspEvent(response, reqEvt.getEvtType());
            } else {
                // A failed call is parsed from an empty string, so the caller still gets an event
                // of the right class and relies on that event's own validity check to see the
                // failure.
                rspEvent = buildRspEvent("", reqEvt.getEvtType());
            }
        }
        return rspEvent;
    }

    /**
     * Sends the named method with the given properties and returns the result as a string. It
     * returns null when transport fails, a SOAP fault arrives (ksoap2 raises SOAP faults as
     * IOException) or the reply is not parseable XML.
     */
    private static String executeAction(String actionName, String soapAction,
                                        HashMap<String, String> properties) {

        String response = null;
        // The request element is named after the method, in NAMESPACE.
        SoapObject request = new SoapObject(NAMESPACE, actionName);

        // With null or empty properties, the method is called with no parameters.
        if (properties != null && !properties.isEmpty()) {

            // Parameters are added in HashMap iteration order, not insertion order, and every
            // value is sent as a string.
            Iterator<String> itor = properties.keySet().iterator();
            while (itor.hasNext()) {
                String key = itor.next();
                request.addProperty(key, properties.get(key));
            }
        }
        HttpTransportSE ht;
        // Selects the endpoint for this single call only.
        if (isTrain)    ht = new HttpTransportSE(TRAIN_URL);
        else  ht = new HttpTransportSE(URL);
        int envelopeVersion = SoapEnvelope.VER11;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                envelopeVersion);
        envelope.bodyOut = request;
        // Enables the .NET-style encoding that ksoap2 uses for ASMX services, which the URL
        // defaults point to.
        envelope.dotNet = true;
        // Sets the same request object as the outgoing body that the line above already assigned.
        envelope.setOutputSoapObject(request);

        try {
            ht.call(soapAction, envelope);
            // getResponse returns the first value in the reply body, and it is reduced to text
            // here, so each response event parses its data from a string.
            response = envelope.getResponse().toString();
        } catch (IOException e) {

            // Errors are only printed; the null response is the sole signal passed on to
            // callWebService.
            e.printStackTrace();

        } catch (XmlPullParserException e) {

            e.printStackTrace();

        }
        return response;

    }

    /**
     * Creates the response class that matches the event type and lets it parse the raw reply text.
     */
    private static ResponseEvt buildRspEvent(String response, int evtType) {

        ResponseEvt rspEvt = null;
        switch (evtType) {
            case WS_USER_LOGIN:
                rspEvt = new RspUserLoginEvt();
                break;
            case WS_USER_REG:
                rspEvt = new RspUserRegisterEvt();
                break;
            case WS_User_Find_Pwd:
                rspEvt = new RspFindUserPwdEvt();
                break;
            case WS_GET_USER_NAME_BY_MOBILE:
                rspEvt = new RspFindNameByMobileEvt();
                break;
            case WS_GET_START_CITY:
                rspEvt = new RspGetStartCityEvt();
                break;
            case WS_GET_START_STATION:
                rspEvt = new RspGetStartStationEvt();
                break;
            case WS_GET_DESTINATION_STAE_LIST:
                rspEvt = new RspGetDestStationEvt();
                break;
            case WS_GET_DESTINATION_STAE_LIST_WithKey:
                rspEvt = new RspGetDestStationWithKeyEvt();
                break;
            case WS_GET_VOYAGE_LIST:
                rspEvt = new RspGetVoyageListEvt();
                break;
            case WS_GET_FREE_TICK_LIST:
                rspEvt = new RspGetFreeTickListEvt();
                break;
            case WS_GET_CITY_VERSION:
                rspEvt = new RspGetCityVersionEvt();
                break;
            case WS_POINT_ORDER:
                rspEvt = new RspPointOrderEvt();
                break;
            case WS_USER_CHANGE_INFO:
                rspEvt = new RspUserChangeInfo();
                break;
            case WS_USER_CHANGE_PWD:
                rspEvt = new RspUserChangePwdEvt();
                break;
            case WS_GET_HELP_LIST:
                rspEvt = new RspGetHelpListEvt();
                break;
            case WS_GET_PREFERENTIAL_LIST:
                rspEvt = new RspGetPreferentialListEvt();
                break;
            case WS_TEL_RECHARGE:
                rspEvt = new RspTelRechargeEvt();
                break;
            case WS_GET_LINE_LIST:
                rspEvt = new RspGetLineListEvt();
                break;
            case WS_GET_ORDER_INFO:
                rspEvt = new RspGetOrderInfoEvt();
                break;
            case WS_GET_ORDER_LIST:
                rspEvt = new RspGetOrderListEvt();
                break;
            case WS_TEL_BANK_LIST:
                rspEvt = new RspGetTelBankListEvt();
                break;
            case WS_GET_REQ_CODE_EVT:
                rspEvt = new RspGetRegCodeEvt();
                break;
            case WS_TelTicketOrder:
                rspEvt = new RspTelTicketOrder();
                break;
            case WS_TRAIN_GET_LINE:
                rspEvt = new RspGetTrainLineEvt();
                break;
            case WS_TRAIN_GET_LINE_BY_TRAINNO:
                rspEvt = new RspGetLineByNoEvt();
                break;
            case WS_TRAIN_GET_LINE_DETAIL:
                rspEvt = new RspGetLineDetailEvt();
                break;
            case WS_TRAIN_GET_STATION:
                rspEvt = new RspGetStationEvt();
                break;
            // The same response class as WS_TRAIN_GET_LINE, so both train-line calls are parsed
            // alike.
            case WS_TRAIN_GET_TRAIN_LINE:
                rspEvt = new RspGetTrainLineEvt();
                break;
            case WS_TRAIN_GET_TRAIN_STATION:
                rspEvt = new RspGetTrainStationEvt();
                break;
            case WS_SALE_ORDER_ADD:
                rspEvt = new RspSaleOrderAddEvt();
                break;
            case WS_GET_STA_P3D:
                rspEvt = new RsqGetStaP3dEvt();
                break;
            case WS_ORDER_CONTINUE_PAY:
                rspEvt = new RspOrderContinuePayEvt();
                break;
            case WS_MOBILE_PAY_RESULT:
                rspEvt = new RsqMobilePayResultEvt();
                break;
            case WS_GET_UPMP_PAY_ID:
                rspEvt = new RsqGetUPMPPayIDEvt();
                break;
            case WS_GET_VERSION:
                rspEvt = new RsqGetVersionEvt();
                break;
        }
        // rspEvt is set here for every type that callWebService names. A type without a case would
        // leave it null and throw at this call.
        rspEvt.parserResponse(response);
        return rspEvt;
    }
}
