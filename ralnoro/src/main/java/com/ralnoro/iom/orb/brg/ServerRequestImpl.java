package com.ralnoro.iom.orb.brg;

import com.ralnoro.iom.orb.DelegateBase;
import com.ralnoro.iom.orb.ServerRequestBase;
import com.ralnoro.iom.orb.WorkInterface;

import java.nio.ByteBuffer;

import org.omg.CORBA.NVList;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * This class implements the public portions of the CORBA ServerRequest
 * interface. It holds the conversation, the inbound request packet and the
 * map and payload buffers of a request and hands the actual dispatching over
 * to the conversation's engine.
 */

public final class ServerRequestImpl extends ServerRequestBase implements WorkInterface {

	/**
	 * Every step of this request runs through this conversation's engine, both dispatching in run
	 * and argument insertion in insertArguments.
	 */
	private Conversation _conversation;
	private InboundPacket _request;
	/**
	 * The map and payload buffers start as null and are filled only by setMapBuf and setPayBuf.
	 * insertArguments hands them to the engine as they stand, so set them before arguments are
	 * inserted.
	 */
	private ByteBuffer _mapBuf;
	private ByteBuffer _payBuf;
	private boolean _oneWay;

	protected ServerRequestImpl(Conversation conversation, ObjectImpl target, String operation, InboundPacket request) {
		super(target);
		_conversation = conversation;
		_request = request;
		setOperation(operation);
	}

	/**
	 * Dispatches this request through the engine of its conversation.
	 */
	public void run() {
		// The engine is looked up on every call rather than stored, so the request follows
		// whatever engine the conversation holds at dispatch time.
		Engine engine = _conversation.getEngine();

		engine.invokeDispatch(_conversation, this);
	}

	public void release() {
	}

	protected void insertArguments(NVList args) {
		Engine engine = _conversation.getEngine();
		ObjectImpl target = getTarget();
		// This cast assumes the target's delegate is a DelegateBase. Any other delegate type fails
		// here with a ClassCastException.
		DelegateBase delegate = (DelegateBase) target._get_delegate();

		engine.insertDispatchArgs(_conversation, args, _mapBuf, _payBuf, delegate);
	}

	protected InboundPacket getRequest() {
		return _request;
	}

	protected ByteBuffer getMapBuf() {
		return _mapBuf;
	}

	protected ByteBuffer getPayBuf() {
		return _payBuf;
	}

	protected void setMapBuf(ByteBuffer buffer) {
		_mapBuf = buffer;
	}

	protected void setPayBuf(ByteBuffer buffer) {
		_payBuf = buffer;
	}

	protected void setOneWay(boolean oneWay) {
		_oneWay = oneWay;
	}

	protected boolean isOneWay() {
		return _oneWay;
	}

}
