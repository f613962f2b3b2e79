/*
 * Fetches the signed-in user's orders with a form-encoded POST, parses the JSON reply into a
 * MyOrdersModel and indexes its items, shipping, tracking and payment records by order key. The
 * four maps are stored in the DataPersistence singleton, so that other screens can read them. The
 * list adapter is built over the item map. Tapping a row opens FragViewOrderDetail with that
 * order's id. The listeners and bindings use the views looked up in initializeViews.
 */
package com.tds.raneeperfumer.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.adapter.TDSOrdersAdapter;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.BaseModel;
import com.tds.raneeperfumer.model.MyOrdersModel;
import com.tds.raneeperfumer.model.OrderModel;
import com.tds.raneeperfumer.model.PaymentDetails;
import com.tds.raneeperfumer.model.ShipTrackDetails;
import com.tds.raneeperfumer.model.ShippingDetails;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

public class FragYourOrders extends BaseFragment {

	private ListView lvOrders;
	private TextView emptyView;

	@Override
	int getLayoutId() {
		return R.layout.frag_your_orders;
	}

	@Override
	void addListeners() {

		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are order id strings, so each row yields the key that the
				// detail screen looks up in the shared maps.
				String orderID = (String) parent.getItemAtPosition(position);

				// The detail fragment takes a BaseModel, so the bare id is wrapped in one.
				BaseModel model  = new BaseModel();
				model.setStringValue(orderID);
				openEditPopupFragment(ORDER_DETAIL, model, new FragViewOrderDetail());
			}
		});

	}
	
	@Override
	void getExtras() {
	
	}

	@Override
	void setupBindings() {
		// Loading starts as soon as bindings are set up, and the list stays empty until the reply
		// arrives.
		getAllOrders();
	}

	@Override
	void initializeViews() {
		lvOrders = (ListView) view.findViewById(R.id.lvOrders);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
	}
	
	private void getAllOrders() {
		TDSAsyncTaskLoader taskLoader = new TDSAsyncTaskLoader(
				getParentActivity(),
				new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {

					@Override
					public void onPostExecute(Object result) throws Exception {

						// The raw response text is deserialized, so the server must return JSON
						// that matches MyOrdersModel.
						MyOrdersModel myOrdersModel = (MyOrdersModel) DataUtil.stringToObject(result.toString(), MyOrdersModel.class);

						// order items grouped by order number
						HashMap<String, ArrayList<OrderModel>> orderItemsMap = new HashMap<String, ArrayList<OrderModel>>();

						// Groups line items by order number. For example, items with order numbers
						// A, A and B give {A:[first, second], B:[third]}, and each list keeps the
						// response order.
						for (OrderModel model : myOrdersModel.getOrderDetails()) {

							ArrayList<OrderModel> temp = new ArrayList<OrderModel>();

							if (orderItemsMap.containsKey(model.getOrderNo())) {
								temp = orderItemsMap.get(model.getOrderNo());                
							}
							temp.add(model);

							orderItemsMap.put(model.getOrderNo(), temp);
						}

						// first shipping detail per order number
						HashMap<String, ShippingDetails> shipDetailMap = new HashMap<String, ShippingDetails>();

						for (ShippingDetails sDetail : myOrdersModel.getShippingDetails()) {

							// Only the first shipping record for each order number is kept; later
							// duplicates are ignored.
							if (!shipDetailMap.containsKey(sDetail.getOrderNo()))	
								shipDetailMap.put(sDetail.getOrderNo(), sDetail);
						}

						// first tracking detail per order id
						HashMap<String, ShipTrackDetails> shipTrackMap = new HashMap<String, ShipTrackDetails>();

						for (ShipTrackDetails sDetail : myOrdersModel.getShipTrackDetails()) {
							// This map is keyed by order id, not order number, and it keeps only
							// the first tracking record for each id.
							if (!shipTrackMap.containsKey(sDetail.getOrderId()))	
								shipTrackMap.put(sDetail.getOrderId(), sDetail);
						}

						// payment details grouped by order number
						HashMap<String, ArrayList<PaymentDetails>> paymentDetailMap = new HashMap<String, ArrayList<PaymentDetails>>();

						// Groups payments like the item map, so one order can have several payment
						// records.
						for (PaymentDetails pDetails : myOrdersModel.getPaymentDetails()) {

							ArrayList<PaymentDetails> temp = new ArrayList<PaymentDetails>();

							if (paymentDetailMap.containsKey(pDetails.getOrderNo())) {
								temp = paymentDetailMap.get(pDetails.getOrderNo());                
							}
							temp.add(pDetails);

							paymentDetailMap.put(pDetails.getOrderNo(), temp);
						}

						DataPersistence dataPersistence = DataPersistence.getInstance();
						dataPersistence.setOrderItemsMap(orderItemsMap);
						dataPersistence.setShippingDetailMap(shipDetailMap);
						dataPersistence.setPaymentDetailsMap(paymentDetailMap);
						dataPersistence.setShipTrackDetailsMap(shipTrackMap);
						

						// The empty view is attached only after a reply arrives, so the "no
						// orders" text appears only for a successful but empty result.
						lvOrders.setEmptyView(emptyView);
						lvOrders.setAdapter(new TDSOrdersAdapter(getParentActivity(), R.layout.order_item_row, orderItemsMap));
					}

				});

		taskLoader.setUrl("https://api.store.example/api/GetOrderDetails");
		ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
		headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
		taskLoader.setRequestHeaderList(headerList);

		ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
		// The request identifies the user by the sno of the stored user details, so a user record
		// must already exist locally.
		requestBodyList.add(new BasicNameValuePair("userId", DataPersistence.getInstance().getDbHelper().getUserDetails().getSno()));
		taskLoader.setRequestBodyList(requestBodyList);

		taskLoader.setMethodType(POST);
		taskLoader.execute();
	}

}
