/*
 * Fixed-size ring buffer of bytes shared between a writer and readers, with all state guarded by
 * the buffer's own monitor. write overwrites the oldest bytes when full and wakes waiters. read
 * takes whatever is present, while readUntil blocks until the requested count is buffered. stop
 * cannot be undone: after it, writes and reads return 0 and blocked waiters are woken so they can
 * leave.
 */
package com.cydetec.sdk.audio_engine.util;

import android.util.Log;

public class CircleBuffer {
	 private static final String TAG = "CircleBuffer";
	 private byte[] data;
	 private int capactiy;
	 private int size;
	 private int head;
	 private int tail;
	 private boolean isStop = false;
	 
	 public CircleBuffer(int capactiy) {
		 this.capactiy = capactiy;
		 this.data = new byte[capactiy];
		 this.size = 0;
		 this.tail = 0;
		 this.head = 0;
		 this.isStop = false;
	 }

	public int capactiy() {
		return capactiy;
	}
	
	public void stop() {
		synchronized (this) {
			isStop = true;
			notifyAll();	
		}
	}
	/**
	 * Waits at most once, and only while empty; once stopped it returns 0 even if bytes remain.
	 */
	public int avaliableSize(long timeout) {
		synchronized (this) {
			if(size <=0 && timeout >0 && isStop == false) {
				try {
					wait(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(isStop)
				return 0;
			return size;
		}	
	}
	public void signalAll() {
		notifyAll();
	}
	
	public void clear() {
		synchronized (this) {
			  this.size = 0;
			  this.tail = 0;
			  this.head = 0;
		}	
	}
	
	public int write(byte[] src, int srcLength) {
		synchronized (this) {
			
			if(isStop)
				return 0; 
			int srcSize = srcLength;
			int srcOffset;
			// Input larger than the buffer keeps only its last capacity bytes, e.g. capacity 4 and
			// 6 bytes give offset 2.
			if(srcSize > capactiy ) {
				 srcOffset = srcSize - capactiy;
				 srcSize = capactiy; 
			} else {
				srcOffset = 0;
			}
			
			int ava1 = Math.min(srcSize, capactiy - tail);
			System.arraycopy(src, srcOffset, data, tail, ava1);
			srcSize-=ava1; srcOffset+=ava1;
			
			size += ava1;
			tail += ava1;
			tail%=capactiy;
			
			// The second copy handles the wrap: with capacity 8, tail 6 and 5 bytes, 2 go to slots
			// 6-7 and 3 to slots 0-2, leaving tail at 3.
			if(srcSize > 0) {
				System.arraycopy(src, srcOffset, data, tail, srcSize);
				tail+=srcSize;
				tail%=capactiy;
				
				size += srcSize;
			}
			
			// When full, the read position moves to the write position, so the oldest bytes are
			// dropped and the next read starts at the oldest kept byte.
			if(size >= capactiy) {
				size = capactiy;
				head = tail;
			}
			
			notifyAll();
			return srcLength;
		}
	}
	
	/**
	 * 假定size已经够,否则返回0
	 */
	private int readInt(byte[] dst, int dstSize) {
		if(isStop)
			return 0;
		
		if (size <= 0) {
			return 0;
		}
		int avaSize = size;
		int offset = 0;
		if (size > 0) {
			avaSize = Math.min(avaSize, dstSize);
			avaSize = Math.min(avaSize, capactiy - head);
			if (avaSize > 0) {
				System.arraycopy(data, head, dst, offset, avaSize);
				offset += avaSize;
				head += avaSize;
				head %= capactiy;
				
				size -= avaSize;
				dstSize -= avaSize;
			}
		}

		if (size <= 0 || dstSize <= 0) {
			return offset;
		}

		avaSize = Math.min(dstSize, size);
		System.arraycopy(data, head, dst, offset, avaSize);
		offset += avaSize;
		head += avaSize;
		head %= capactiy;

		size -= avaSize;
		return offset;
	}
 
	public int read(byte[] dst, int dstSize) {
		synchronized (this) {
			if(isStop)
				return 0;
			return readInt(dst, dstSize);
		}
	}
	
	/**
	 * With a positive timeout only one wait happens, and if the count is still short it returns 0
	 * rather than partial data; a count above capacity could never be met, hence the exception.
	 */
	public int readUntil(byte[] dst, int dstSize, long timeoutMs) {
		if(dstSize > capactiy) {
			Log.e(TAG, String.format("failed bad dstSize:%d, capacity:%d", dstSize, capactiy));
			throw new IllegalArgumentException("dstSize is too large, capactiy:" + capactiy);
		}
		synchronized (this) {
			
			while(size < dstSize && isStop == false) {
				
				try {
					if(timeoutMs<=0) {
						wait();
					} else {
					    wait(timeoutMs);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(isStop)
				return 0;
			
			if(size >= dstSize)
			    return readInt(dst, dstSize);
			return 0;
		}
	}

	
}
