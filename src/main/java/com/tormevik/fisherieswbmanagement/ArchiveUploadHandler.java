/*
 * Uploads a zip archive to a fixed web-service URL as a single-part multipart/form-data POST and
 * reports the outcome as a string. uploadArchive checks the file, reads it fully into memory
 * through readFileBytes, writes the multipart body by hand, then reads the server's reply and
 * status code. A reply counts as success only when the status is 200 and the first body line
 * contains "SUCCESS" or "Success", and only then may the archive be deleted. The call blocks on
 * network I/O, so it has to run off Android's main thread, where network access is refused by
 * default.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ArchiveUploadHandler extends Handler {
	
	private Context context;
	private AppLogger logger;
	/**
	 * Endpoint for every upload; it is static, so all instances share it.
	 */
	private static String uploadUrl = "https://www.fisheries-portal.example/Fisheries/web-services/fisheries_transactions.php";
	
	
	/**
	 * Sent as a request header carrying the file name; the form field name inside the body is
	 * written separately as the same literal.
	 */
	private static String uploadFieldName = "fupload";
	
	public ArchiveUploadHandler(Context context, AppLogger logger)
	{
		this.context = context;
		this.logger = logger;
	}
	
	
	/**
	 * Returns the whole file as one array, or null when the file cannot be opened or read; an
	 * empty file yields a zero-length array. The 1024-byte array serves as the copy chunk and is
	 * then replaced by the full contents.
	 */
	private byte[] readFileBytes(File location)
	{
		byte[] buffer = new byte[1024];
		
		try {
			logger.logEntry("WebServiceHandler", "Converting the zip file to byte array: " + location.getAbsolutePath());
			FileInputStream fileInputStream = new FileInputStream(location);
			BufferedInputStream bis = new BufferedInputStream(fileInputStream);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int bytesRead = 0;
			while((bytesRead = bis.read(buffer, 0, 1024)) != -1)
			{
				bos.write(buffer, 0, bytesRead);
			}
			bis.close();
			bos.flush();
			buffer = bos.toByteArray();
			bos.close();
		} catch (FileNotFoundException e) {
			logger.logEntry("WebServiceHandler", "FileNotFoundException: Converting the zip file to byte array: " + e.toString());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			logger.logEntry("WebServiceHandler", "IOException: Converting the zip file to byte array: " + e.toString());
			e.printStackTrace();
			return null;
		}
		logger.logEntry("WebServiceHandler", "The buffer length is: " + buffer.length);
		return buffer;
	}
	
	/**
	 * Returns the server's first response line plus a newline when the exchange completes, or a
	 * string starting with "FAILURE: " and a reason when the file is missing or unreadable or the
	 * request throws. When delete is true the file is removed only after a 200 reply containing a
	 * success marker.
	 */
	public String uploadArchive(File sourceFile, boolean delete) {
		String uploadResult = "FAILURE: ";
		if (sourceFile.isFile()) {
			logger.logEntry("WebServiceHandler", "The zip directory path is: " + sourceFile.getAbsolutePath());
			byte[] buffer = readFileBytes(sourceFile);
			if (buffer == null)
				return uploadResult + "Could not read the archive " + sourceFile.getAbsolutePath();
			logger.logEntry("WebServiceHandler", "The length of buffer to send to web service is: " + buffer.length);
			// Must match the boundary declared in Content-Type below: each part opens with "--"
			// plus the boundary, and the body closes with "--" plus the boundary plus "--".
			String attachmentBoundary = "*****";
			HttpURLConnection con = null;
			try {
				URL url = new URL(uploadUrl);
				con = (HttpURLConnection) url.openConnection();

				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Cache-Control", "no-cache");
				con.setRequestProperty("ENCTYPE", "multipart/form-data");
				con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+attachmentBoundary);
				con.setRequestProperty(uploadFieldName, sourceFile.getName());
				DataOutputStream dataOut = new DataOutputStream(con.getOutputStream());
				// Body layout is the opening boundary, the part header, a blank line, the raw
				// archive bytes, CRLF, then the closing boundary.
				dataOut.writeBytes("--" + attachmentBoundary + "\r\n");
				{
					dataOut.writeBytes("Content-Disposition: form-data; name=\"fupload\";filename=\"" + sourceFile.getName()+"\"" + "\r\n");
				}
				
				dataOut.writeBytes("\r\n");
				dataOut.write(buffer);
				dataOut.writeBytes("\r\n");
				dataOut.writeBytes("--" + attachmentBoundary + "--" + "\r\n");
				dataOut.flush();
				dataOut.close();


				BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
				BufferedReader br = new BufferedReader(new InputStreamReader(bis));
				StringBuilder retValue = new StringBuilder();
				String currentLine;
				// Only the first line of the response body is kept, so a multi-line reply is cut
				// to its first line.
				currentLine = br.readLine();
				if(currentLine != null)
				{
					retValue.append(currentLine).append("\n");
				}
				br.close();
				String response = retValue.toString();
				logger.logEntry("WebServiceHandler", "HTTP Response is : "+ response);
				bis.close();

				int responseCode = con.getResponseCode();
				String responseMessage = con.getResponseMessage();

				logger.logEntry("WebServiceHandler", "HTTP Response is : Code - " + Integer.toString(responseCode)+", Message - "+responseMessage);
				uploadResult = response;
				// For example, a 200 reply whose first line contains "Success" counts as uploaded,
				// while a 200 reply with any other text is logged and its text returned as the
				// result.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					if (uploadResult.contains("SUCCESS") || uploadResult.contains("Success")) {
						logger.logEntry("WebServiceHandler", "The transaction with archive "+sourceFile.getName()+" is uploaded successfully");
						if(delete)
						{
							sourceFile.delete();
						}
					} else {

						logger.logEntry("WebServiceHandler", "Error Uploading archive "+sourceFile.getName()+". The response from server is: "+uploadResult);

					}
				}else if(responseCode >= 400){

					logger.logEntry("WebServiceHandler", "Error Uploading archive "+sourceFile.getName()+". The response from server is: "+uploadResult);

				}
			} catch (MalformedURLException ex) {
				logger.logEntry("WebServiceHandler", "Exception sending Data Over URL. MalformedURLException Exception : check script url.");
				logger.logEntry("WebServiceHandler", "Exception: " + ex.getMessage());
				uploadResult = uploadResult + "Exception sending Data Over URL. MalformedURLException Exception : check script url." + "Exception: " + ex.getMessage();
			} catch (Exception e) {

				// HttpURLConnection's getInputStream throws for error statuses of 400 and above,
				// so such replies normally arrive here and produce a FAILURE string carrying the
				// exception message.
				logger.logEntry("WebServiceHandler", "Exception sending Data Over URL.");
				logger.logEntry("WebServiceHandler", "Exception: " + e.getMessage());
				uploadResult = uploadResult + "Exception sending Data Over URL." + "Exception: " + e.getMessage();
			}finally {
				con.disconnect();
			}
		} else {
			uploadResult = uploadResult + "Source File does not exist :"+sourceFile.getAbsolutePath();
			logger.logEntry("WebServiceHandler", "Source File does not exist :"+sourceFile.getAbsolutePath());
		}
		
		return uploadResult;
	}
}
