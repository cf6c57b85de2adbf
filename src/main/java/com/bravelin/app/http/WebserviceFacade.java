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

    private static final String NAMESPACE = "http://tempuri.org/";
    public static final String URL = System.getProperty("webservice.url", "http://api.busticket.example/CallService.asmx");
    private static final String TRAIN_URL = System.getProperty("webservice.train_url", "http://203.0.113.10:9001/TicketService.asmx");
    public static final String DownLoad_URL = "http://www.busticket.example/downloads/TicketsPro.apk";
    public static final String Notify_URL = "http://www.busticket.example/order/AlipayMobileNotify.aspx";
    public static boolean isTrain = false;
    private WebserviceFacade(int evtType) {
        super(evtType);
    }

    public static ResponseEvt callWebService(RequestEvt reqEvt) {
        ResponseEvt rspEvent = null;
        String methodName = null;
        switch (reqEvt.getEvtType()) {
            case 10:
                methodName = "UserLogin";
                break;
            case 11:
                methodName = "UserReg";
                break;
            case 9:
                methodName = "UserFindPwd";
                break;
            case 3:
                methodName = "GetStartCity";
                break;
            case 4:
                methodName = "GetStartStation";
                break;
            case 6:
                methodName = "Get_Destination_StaeList";
                break;
            case 23:
                methodName = "Get_Destination_StaeListWithKey";
                break;
            case 7:
                methodName = "Get_Voyage_List";
                break;
            case 2:
                methodName = "GetFreeTickList";
                break;
            case 1:
                methodName = "GetCityVersion";
                break;
            case 8:
                methodName = "Get_PointOrder";
                break;
            case 22:
                methodName = "UserChangeInfo";
                break;
            case 21:
                methodName = "UserChangePwd";
                break;
            case 12:
                methodName = "GetHelpList";
                break;
            case 13:
                methodName = "GetPreferentialList";
                break;
            case 14:
                methodName = "TelRecharge";
                break;
            case 15:
                methodName = "GetLineList";
                break;
            case 16:
                methodName = "GetOrderInfo";
                break;
            case 17:
                methodName = "GetOrderList";
                break;
            case 18:
                methodName = "GetTelBankList";
                break;
            case 19:
                methodName = "TelTicketOrder";
                break;
            case 20:
                methodName = "SendValidCode";
                break;
            case 24:
                methodName = "GetLine";
                break;
            case 25:
                methodName = "GetLineByTrainNo";
                break;
            case 26:
                methodName = "GetLineDetail";
                break;
            case 5:
                methodName = "GetUserNameByMobile";
                break;
            case 27:
                methodName = "GetStation";
                break;
            case 28:
                methodName = "GetTrainLine";
                break;
            case 29:
                methodName = "GetTrainStation";
                break;
            case 30:
                methodName = "SaleOrderAdd";
                break;
            case 31:
                methodName = "GetStaP3d";
                break;
            case 32:
                methodName = "OrderContinuePay";
                break;
            case 33:
                methodName = "MobilePayResult";
                break;
            case 34:
                methodName = "GetUPMPPayID";
                break;
            case 35:
                methodName = "GetVersion";
                break;
        }

        if (methodName != null) {
            String soapAction = NAMESPACE + methodName;
            String response = executeAction(methodName,
                    soapAction, reqEvt.getProperties());
            if (response != null) {
                rspEvent = buildRspEvent(response, reqEvt.getEvtType());
            } else {
                rspEvent = buildRspEvent("", reqEvt.getEvtType());
            }
        }
        return rspEvent;
    }

    private static String executeAction(String actionName, String soapAction,
                                        HashMap<String, String> properties) {

        String response = null;
        SoapObject request = new SoapObject(NAMESPACE, actionName);

        if (properties != null && !properties.isEmpty()) {

            Iterator<String> itor = properties.keySet().iterator();
            while (itor.hasNext()) {
                String key = itor.next();
                request.addProperty(key, properties.get(key));
            }
        }
        HttpTransportSE ht;
        if (isTrain)    ht = new HttpTransportSE(TRAIN_URL);
        else  ht = new HttpTransportSE(URL);
        int envelopeVersion = SoapEnvelope.VER11;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                envelopeVersion);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {
            ht.call(soapAction, envelope);
            response = envelope.getResponse().toString();
        } catch (IOException e) {

            e.printStackTrace();

        } catch (XmlPullParserException e) {

            e.printStackTrace();

        }
        return response;

    }

    private static ResponseEvt buildRspEvent(String response, int evtType) {

        ResponseEvt rspEvt = null;
        switch (evtType) {
            case 10:
                rspEvt = new RspUserLoginEvt();
                break;
            case 11:
                rspEvt = new RspUserRegisterEvt();
                break;
            case 9:
                rspEvt = new RspFindUserPwdEvt();
                break;
            case 5:
                rspEvt = new RspFindNameByMobileEvt();
                break;
            case 3:
                rspEvt = new RspGetStartCityEvt();
                break;
            case 4:
                rspEvt = new RspGetStartStationEvt();
                break;
            case 6:
                rspEvt = new RspGetDestStationEvt();
                break;
            case 23:
                rspEvt = new RspGetDestStationWithKeyEvt();
                break;
            case 7:
                rspEvt = new RspGetVoyageListEvt();
                break;
            case 2:
                rspEvt = new RspGetFreeTickListEvt();
                break;
            case 1:
                rspEvt = new RspGetCityVersionEvt();
                break;
            case 8:
                rspEvt = new RspPointOrderEvt();
                break;
            case 22:
                rspEvt = new RspUserChangeInfo();
                break;
            case 21:
                rspEvt = new RspUserChangePwdEvt();
                break;
            case 12:
                rspEvt = new RspGetHelpListEvt();
                break;
            case 13:
                rspEvt = new RspGetPreferentialListEvt();
                break;
            case 14:
                rspEvt = new RspTelRechargeEvt();
                break;
            case 15:
                rspEvt = new RspGetLineListEvt();
                break;
            case 16:
                rspEvt = new RspGetOrderInfoEvt();
                break;
            case 17:
                rspEvt = new RspGetOrderListEvt();
                break;
            case 18:
                rspEvt = new RspGetTelBankListEvt();
                break;
            case 20:
                rspEvt = new RspGetRegCodeEvt();
                break;
            case 19:
                rspEvt = new RspTelTicketOrder();
                break;
            case 24:
                rspEvt = new RspGetTrainLineEvt();
                break;
            case 25:
                rspEvt = new RspGetLineByNoEvt();
                break;
            case 26:
                rspEvt = new RspGetLineDetailEvt();
                break;
            case 27:
                rspEvt = new RspGetStationEvt();
                break;
            case 28:
                rspEvt = new RspGetTrainLineEvt();
                break;
            case 29:
                rspEvt = new RspGetTrainStationEvt();
                break;
            case 30:
                rspEvt = new RspSaleOrderAddEvt();
                break;
            case 31:
                rspEvt = new RsqGetStaP3dEvt();
                break;
            case 32:
                rspEvt = new RspOrderContinuePayEvt();
                break;
            case 33:
                rspEvt = new RsqMobilePayResultEvt();
                break;
            case 34:
                rspEvt = new RsqGetUPMPPayIDEvt();
                break;
            case 35:
                rspEvt = new RsqGetVersionEvt();
                break;
        }
        rspEvt.parserResponse(response);
        return rspEvt;
    }
}
