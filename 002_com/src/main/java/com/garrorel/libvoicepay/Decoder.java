/*
 * Records 8 kHz mono 16-bit audio from the microphone and cuts it into overlapping chunks. Each
 * chunk is saved to a private rec<n>.raw file, which is handed to DecodingIntentService for
 * decoding. startDecoding checks the native library, sizes the chunks, registers a
 * ResponseReceiver for the service's FILE_PROCESSED broadcast and starts a reader thread that runs
 * readLoop. The volatile _state ties the threads together: readLoop runs only while it is 1,
 * stopDecoding sets it to 2, and deliver sets it to 3 when any result or error goes to the
 * listener. release or finalize frees the recorder and drops the listener and context.
 */
package com.garrorel.libvoicepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.cybbj.libvoicepay.jniclasses.DecodingService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用来完成录音和解码功能
 * 命名规则为rec0.raw,rec1.raw,rec2.raw...
 */
public class Decoder {
	//回调接口，用来完成开始录音、解码结果的回调
	private DecodeListener _listener = null;
	private Context _context = null;
	/**
	 * 录音状态：1录音中，2已停止，3已返回结果
	 */
	private volatile int _state = 0;
	/**
	 * 录音机
	 */
	private AudioRecord _recorder = null;
	/**
	 * 声音数据读取线程
	 */
	private Thread _thread = null;
	/**
	 * The _current file index.
	 */
	private int _currentFileIndex = 0;
	/**
	 * 为了动态注册广播捕获器，提供给startService使用
	 */
	private ResponseReceiver _receiver = null;
	//每一个片段的长度（采样数）
	public static int chunkLength=16000;
	//每一个片段的重叠部分长度（采样数）
	public static int overlapLength=8000;
	//声音采样频率
	private static final int samplePerSecond=8000;
	
	//minimum buffer configuration
	private static final int minBufferSize = AudioRecord.getMinBufferSize(samplePerSecond, AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT);
	
	//是否成功载入声纹算法库
	private static boolean _isLoaded=false; 
	
	static{
		// Loaded once per class load; on failure _isLoaded stays false and startDecoding reports
		// error 10001 instead of throwing.
		try {
			System.loadLibrary("LAMA1");
			_isLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			_isLoaded = false;
			e.printStackTrace();
		}
	}
	
	//等待解码的文件名列表
	private List<String> _tobeprocessfiles=null;
	
	// 每次录音的数据段的长度（毫秒）
	private long _duration=3000;
	// 每次录音的数据段重叠的长度（毫秒）
	private long _overlap=2000;
	
	/**
	 * Instantiates a new decoder.
	 * 
	 * @param context
	 *            the context
	 * @param autorecording
	 *            是否立即开始录音解码
	 */
	public Decoder(Context context,boolean autorecording,long duration,long overlap,DecodeListener listener){
		_context = context;
		// duration and overlap are in milliseconds; zero or negative values keep the 3000 and 2000
		// ms defaults.
		if(duration>0){
			_duration = duration;
		}
		if(overlap>0){
			_overlap = overlap;
		}
		_listener=listener;
		if (autorecording) {
			startDecoding();
		}
		
		//停止可能仍在运行的解码服务
		Intent service=new Intent(_context,DecodingIntentService.class);
		_context.stopService(service);
		
	}
	/**
	 * samplePerSecond/1000 is the integer 8, so the 3000/2000 ms defaults give chunkLength 24000
	 * and overlapLength 16000, and min caps the overlap at the chunk length. Both fields are
	 * static, so this overwrites them for every Decoder.
	 */
	private void setDurationAndOverlap(){
		//convert milliseconds to number of samples (8 samples per millisecond)
		chunkLength=(int)(_duration*(samplePerSecond/1000));
		overlapLength=(int)(_overlap*(samplePerSecond/1000));
		overlapLength=Math.min(overlapLength, chunkLength);
		LogUtil.debug("setDurationAndOverlap:"+chunkLength+" "+overlapLength);
	}
	/**
	 * The name depends only on _currentFileIndex, which processChunk cycles through 0 to 11, so
	 * the twelve names rec0.raw to rec11.raw are reused.
	 */
	private String genFileName(){
		return "rec" + Integer.toString(_currentFileIndex) + ".raw";
	}
	/**
	 * 此方法完成处理录音过程中出现的异常
	 * @param e 录音过程中抛出的异常
	 */
	private void dealRecordException(Exception e){
		// Releases and clears the recorder so a later start builds a new one, then reports 20001
		// through deliver, which sets state 3.
		e.printStackTrace();
		if (null != _recorder) {
    		_recorder.release();
    		_recorder = null;
    	}
    	
		deliver(new DecodeError(20001, e.getMessage()));
	}
    /**
     *开始录音，当录音开始后，变Decoder的状态变为正在录音中 
     * @return
     */
	private boolean startRecording() {
		boolean result=false;
		try {
			LogUtil.debug(getClass().getName(), "Start recording");
			// The buffer is the minimum size in bytes for 8000 Hz mono 16-bit; readLoop reads half
			// that many shorts per call, which fills the whole buffer.
			_recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					samplePerSecond, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			_recorder.startRecording();
			// Only a recorder that initialized and actually entered the recording state gets a
			// reader thread; otherwise it is released and 20001 is delivered.
			if (_recorder.getState() == AudioRecord.STATE_INITIALIZED && _recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				_thread = new Thread(new Runnable() {
					@Override
					public void run() {
						readLoop();
						LogUtil.debug(getClass().getName(), "Stoped recording");
					}

				}, "AudioRecorder Thread");
				_thread.start();
				// recording is started
				_state = 1;
				result=true;
				LogUtil.debug(getClass().getName(), "Start recording success");
			} else {
				dealRecordException(new Exception("Recorder can not start recording"));
			}
		} catch (IllegalStateException e) {
			dealRecordException(e);
		} catch (Exception e) {
			dealRecordException(e);
		}
		
		return result;
	}

	/**
	 * 开始解码录音
	 */
	public boolean startDecoding() {
		// Returns false without recording when the library did not load (10001) or DecodingService
		// rejects it (10002); both go through deliver, so the listener gets onResult and state
		// becomes 3.
		if(!_isLoaded){
			deliver(new DecodeError(10001,"$$$$CAN_NOT_LOAD_THE_LIBRARY"));
		}else if(!DecodingService.isLibraryValid()){
			deliver(new DecodeError(10002,"$$$$THE_LIBRARY_IS_WRONG"));			
		}else{
			// start recording
			_state = 1;
			//计算每段的实际长度
			setDurationAndOverlap();
			//动态创建广播接收器，为异步解码提供支持
			IntentFilter iFilter = new IntentFilter("com.cybbj.libvoicepay.intent.action.FILE_PROCESSED");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			_tobeprocessfiles = new ArrayList<String>();
			// Drops a receiver left from an earlier start, so each Decoder has at most one
			// registered.
			unregisterResponseReceiver();
			_receiver = new ResponseReceiver();
			// From API level 33 (TIRAMISU) a runtime receiver must declare whether it is exported;
			// NOT_EXPORTED matches the service's broadcast, which setPackage limits to this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				_context.registerReceiver(_receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				_context.registerReceiver(_receiver, iFilter);
			}
			LogUtil.debug("startDecoding: registerReceiver");
			//开始录音
			if (startRecording()) {
				// onStart fires only after the recorder and the reader thread are both running.
				if(_listener!=null){
					_listener.onStart();
				}
				return true;
			}
		}

		// Also reached when startRecording failed, whose error was already delivered.
		return false;
	}
	/**
	 * 此方法完成文件保存动作
	 * @param shorts 数据
	 * @param filename 文件名称
	 * @throws IOException
	 */
	private void writeShortsToFile(short[] shorts,String filename) throws IOException{
		// Writes to the app-private file that genFileName names, the same file processChunk passes
		// on by absolute path; nothing is written unless state is 1 or 2, so nothing is written
		// after deliver.
		LogUtil.debug("Decoder,saveForShorts: " + filename);
		if ((_state != 1) && (_state != 2))
			return;

		if (shorts == null)
			return;

		// Each sample becomes two bytes, low byte first: 0x1234 is written as 0x34 then 0x12.
		byte[] data = new byte[shorts.length * 2];
		int index = 0;
		for (int i = 0; (shorts != null) && (i < shorts.length); i++) {
			data[index++] = (byte) (shorts[i] & 0xFF);
			data[index++] = (byte) ((shorts[i] >> 8) & 0xFF);
		}
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name, which lets the twelve names
			// be reused.
			out = _context.openFileOutput(genFileName(), Context.MODE_PRIVATE);
			out.write(data);
		} finally {
			if (out != null) {
				out.close();
			}
		}

	}
	/**
	 * 此方法完成于一个片段录音后，保存和开始其他线程解码的动作
	 * @param shorts 声音数据
	 */
	private boolean processChunk(short[] shorts) {
		boolean success = true;

		try {
            // The path must point into getFilesDir, where openFileOutput writes, since only this
            // absolute path reaches the service.
            String currentAbsoluteDirectory= _context.getFilesDir().getAbsolutePath()+"/";
			String filename = currentAbsoluteDirectory+genFileName();
			writeShortsToFile( shorts, filename);
			List<String> files = _tobeprocessfiles;
			// Once deliver has run, state is 3 and the list is null, so no new service request is
			// made.
			if(_state!=3 && files!=null){
				//交给解码服务异步处理
				files.add(filename);
	
				Intent startService = new Intent(_context,
						DecodingIntentService.class);
				startService.putExtra("absolutepathtofile", filename);
				_context.startService(startService);
			}
			// The index advances whether or not a request was sent; 11 wraps to 0.
			_currentFileIndex = (_currentFileIndex + 1)% 12;// write to next
															// buffer 0-11
		} catch (IOException e) {
			e.printStackTrace();
			// if can not save file
			deliver(new DecodeError(60001, e.getMessage()));
			success= false;
		} catch (Exception e){
			e.printStackTrace();
			deliver(new DecodeError(70002, e.getMessage()));
			success= false;
		}
		return success;
	}

	/**
	 * 循环读取录音数据，凑满一个片段后保存并提交解码
	 */
	private void readLoop() {
		// readBuffer counts shorts while minBufferSize counts bytes; writeBuffer uses chunkLength
		// as startDecoding set it before this thread started.
		short[] readBuffer = new short[minBufferSize/2];
		short[] writeBuffer = new short[chunkLength];
		int writeIndex = 0;
		int usedCapacity=0;
		//当录音开始时，在录音状态循环获取数据，直到录音停止
		_currentFileIndex=0;
		// The loop ends when stopDecoding, deliver or finalize moves state away from 1, or when
		// processChunk fails.
		while (_state == 1) {
			int readed = _recorder.read(readBuffer, 0, minBufferSize/2);
			// A negative return is an AudioRecord error code; the loop just reads again.
			if (readed < 0) {
				continue;
			}
			
			//达到片段长度时执行保存动作
			int left=0;
			int temp;
			// left is how many samples of this read overflow the chunk. With chunkLength 24000,
			// usedCapacity 23500 and 1024 read, left is 524: the first 500 fill the chunk, it is
			// processed, and the other 524 follow the kept samples.
			if((left=readed+usedCapacity-chunkLength)>=0){//已经达到预设长度
				for (int i = 0; i < chunkLength-usedCapacity; i++) {					
					writeBuffer[writeIndex] = readBuffer[i];
					writeIndex++;
				}
				//执行写入数据动作
				if(!processChunk(writeBuffer)){
					return;
				}
				
				//内部对象内存拷贝，重叠部分复制
				System.arraycopy(writeBuffer, overlapLength, writeBuffer,0, chunkLength-overlapLength);
				writeIndex = chunkLength-overlapLength;
				
				//将剩余的放在后面去
				for(int j=(temp=(readed-left));j<readed;j++){
					writeBuffer[writeIndex]=readBuffer[j];
					writeIndex++;
				}
				//注意缓存区的大小
				usedCapacity=writeIndex;
			}else{
				for (int i = 0; i < readed; i++) {
					writeBuffer[writeIndex] = readBuffer[i];
					writeIndex++;
				}
				usedCapacity+=readed;
			}
		}

	}

	/**
	 * Stop decoding.
	 * 解码停止，传递true时同时停止解码服务
	 * @return true, if successful
	 */
	public boolean stopDecoding(boolean actively) {
		// Setting state 2 first makes readLoop leave its loop. With actively false, the service
		// and receiver are stopped only when a result was already delivered; otherwise the
		// receiver stays registered so a pending decode result can still arrive.
		_state = 2;
		
		//停止录音
		if(!stopRecorder()){
			return false;
		}
		if(actively||isFinished()){
			LogUtil.debug("Decoder, Stop service in stopDecoding");
			stopService();
		}
		return true;
	}
	/**
	 * 此方法完成停止录音并释放录音机
	 */
	private boolean stopRecorder() {
		_state = 2;
		// The thread is copied before _thread is cleared so it can still be joined; the join waits
		// for readLoop to see state 2 and return, so the recorder is not stopped while it is being
		// read.
		Thread thread = _thread;
	    if (_thread != null) {
			_thread.interrupt();
		}
		_thread = null;
		joinReadThread(thread);
		//停止录音，最多检查3次状态
				if (null != _recorder) {
					try {
						_recorder.stop();
						// Checks up to three times with 200 ms sleeps, stopping again while the
						// state is not STATE_INITIALIZED. The recorder is released however the
						// loop ends, and 20002 is delivered when retrycount ends at zero or below.
						int retrycount=3;
						while(retrycount-->0){
							if(_recorder.getState() != AudioRecord.STATE_INITIALIZED){
								LogUtil.debug(getClass().getName(), "Recorder status:"+_recorder.getState());
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
									return false;
								}
								if(_recorder.getState() != AudioRecord.STATE_INITIALIZED){
									_recorder.stop();
								}
								continue;
							}
							else{
								break;
							}
						}
						_recorder.release();
						_recorder = null;
						if(retrycount<=0){
							deliver(new DecodeError(20002, "$$$CANNOT_STOP_RECORDER"));
							return false;
						}
					} catch (IllegalStateException e) {
						deliver(new DecodeError(20002, e.getMessage()));
						return false;
					}
				}
	    
	    return true;
	}
	private void joinReadThread(Thread thread) {
		// A thread joining itself would wait forever, so that case is skipped; an interrupt during
		// the join is restored on the caller's flag.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	/**
	 * 此方法完成关闭Receiver.
	 */
	private void unregisterResponseReceiver() {
		// Does nothing when no receiver is registered, which lets startDecoding, stopService and
		// deliver all call it.
		if(_receiver!=null){
			LogUtil.debug("unregisterReceiver, unregisterReceiver");
			_context.unregisterReceiver(_receiver);
			_receiver=null;
		}
	}
	/**
	 * 此方法完成停止解码服务并关闭Receiver.
	 */
	private void stopService() {
		// stop current service
		Intent service=new Intent(_context,DecodingIntentService.class);
		_context.stopService(service);
		
		unregisterResponseReceiver();
	}
	/**
	 * Checks if is finished.
	 * 录音是否完成
	 * @return true, if is finished
	 */
	public boolean isFinished() {
		// True only after deliver ran; stopDecoding alone leaves state at 2.
		return _state == 3;
	}

	/**
	 * 此类负责从解码线程中重新获取结果，将返回数组进行向上抛接
	 */
    public class ResponseReceiver extends BroadcastReceiver {
    	
        @Override
        public void onReceive(Context context, Intent intent) { 
        	
            // The first array element is the status string that DecodingIntentService sends under
            // stringarray.
            String[] pformoutputstring = intent
                    .getStringArrayExtra("stringarray");
            String filename=intent.getStringExtra("absolutepathtofile");
            LogUtil.debug("ResponseReceiver receive message:"+pformoutputstring[0]+" "+filename+" at:"+this);
            
            //处理结果
            handleResult(pformoutputstring);
        }
    }
    
    	private void handleResult(String[] stringarray) {
    		// VCBA_NOERROR yields a DecodeSuccess built from the whole array.
    		// VCBA_ERROR_ACCESSINGFILE maps to 70003, and any other status, invalid frames
    		// included, maps to 70004 with the status as message.
    		if(stringarray[0].equals("VCBA_NOERROR")){
    			deliver(new DecodeSuccess(stringarray));
    		}else{
    			int extcode=70004;
    			
    			if(stringarray[0].equals("VCBA_ERROR_ACCESSINGFILE")){
    				extcode=70003;	
    			}
    			
    			deliver(new DecodeError(extcode, stringarray[0]));
    		}
		}   	
    	
    	
	/**
	 * 此方法负责将录音获取的结果抛向上层应用
	 * @param result 录音结果信息
	 */
	private void deliver(DecodeResult result) {
		// State 3 stops readLoop and keeps processChunk from queuing files. The listener runs on
		// the calling thread: the main thread for broadcast results, the reader thread for
		// processChunk errors.
		_state = 3;

		unregisterResponseReceiver();
		
		if (_tobeprocessfiles != null) {
			_tobeprocessfiles.clear();
			_tobeprocessfiles=null;
		}
		//执行回调方法，抛出Result
		if(_listener!=null){
			_listener.onResult(result);
		}

	}
	/**
	 * 此方法完成支持别人对继承资源的重用，而不是等待系统GC
	 */
	public void release(){
		// Calls finalize directly to free the recorder now rather than at garbage collection,
		// after unregistering the receiver.
		unregisterResponseReceiver();
		finalize();
	}
	/**
	 * 此方法完成对系统资源的释放
	 */
	@Override
	protected void finalize() {
		// State is set to 0 before the join so readLoop's loop condition fails and the reader
		// thread can end before the recorder is stopped and released.
		LogUtil.debug("com.cybbj.Decoder", "finalize");
		if (null != _tobeprocessfiles) {
			_tobeprocessfiles.clear();
			_tobeprocessfiles = null;
		}
		_state = 0;
		joinReadThread(_thread);
		_thread = null;
		if (null != _recorder) {
			_recorder.stop();
			_recorder.release();
			_recorder = null;
		}
		_state = 0;
		_listener = null;
		_context = null;
	}

}
